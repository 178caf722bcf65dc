/*
 * Declares an empty type with no fields or methods, used as the element type of Commodity.hongbao.
 */
package com.jd.jalvadex.order.entity.paicheap;

public class Hongbao {
}
