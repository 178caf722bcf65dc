package com.jd.jalvadex.base.task.me.model;

/** One collected product of a list read for its count. */
public class ProductItem {
}
