/*
 * Product summary whose itemPrice and resultPrice are longs starting at 0; the strings start null.
 */
package com.jd.jalvadex.home.entity;

import com.jd.jalvadex.base.BaseEntity;

public class ProductBaseInfoObj extends BaseEntity{
	public String imgUrl;
	public String itemUrl;
	public String title;
	public String itemCode;
	public long itemPrice;
	public long resultPrice;
}
