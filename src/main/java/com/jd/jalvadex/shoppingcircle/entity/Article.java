/*
 * Empty class with no fields or methods, so it carries no data of its own.
 */
package com.jd.jalvadex.shoppingcircle.entity;

public class Article {
}
