/*
 * Public-field holder for one search result item. The three image sizes, code, seller, title,
 * price and sold count are strings, while the flags and types are long or int.
 */
package com.jd.jalvadex.search.entity;

import com.jd.jalvadex.base.BaseEntity;

public class SearchResultEntity extends BaseEntity {
	public String mainImg120;
	public String mainImg200;
	public String mainImg300;

	public String itemCode;
	public String sellerNickName;
	public String title;
	public String price;
	public String soldNum;
	public String takeCheapLink;
	public long istakeCheap;
	public long isFlashSale;
	public int activePriceType;
	public long commProperty;
}
