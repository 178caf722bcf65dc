/*
 * Plain data holder for one recommended item, listed in ItemBO.shopRecommendItem, with an int
 * price.
 */
package com.jd.jalvadex.product.entity;

import com.jd.jalvadex.base.BaseEntity;

public class ShopRecommendItem extends BaseEntity {
	public int buyNum;
	public int currentBuyNum;
	public String imgUrl;
	public String itemCode;
	public String itemName;
	public int price;
}
