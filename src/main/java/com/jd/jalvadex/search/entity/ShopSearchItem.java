/*
 * Public-field holder for an item from in-shop search: id, picture URL and title, with a long sold
 * count and a float price.
 */
package com.jd.jalvadex.search.entity;

import com.jd.jalvadex.base.BaseEntity;

/**
 * 店内搜索 商品类
 */

public class ShopSearchItem extends BaseEntity {
	public String itemid;
	public long soldnum;
	public float price;
	public String picurl;
	public String title;
}
