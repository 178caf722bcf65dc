/*
 * BaseEntity record of one shop: five address levels, store identity, price, credit, contact
 * details, distance and coordinates. Every addressN string except address1 is paired with an
 * addressNId long. The coordinates flongitude and flatitude are doubles, while distance is a long.
 */
package com.jd.jalvadex.shoppingcircle.entity;

import com.jd.jalvadex.base.BaseEntity;

public class ShopInfoObj extends BaseEntity {

	public String address4;
	public long address5Id;
	public String storeId;
	public long uin;
	public long renPrice;
	public String storeName;
	public String openTime;
	public String storeLogo;
	public double flongitude;
	public String sellerCreditLevel;
	public long distance;
	public String recommend;
	public long address4Id;
	public String address1;
	public String address5;
	public String productcategory;
	public String address2;
	public long address2Id;
	public String address3;
	public long address3Id;
	public String specService;
	public long sellerCredit;
	public String telphone;
	public String detailAddress;
	public String introduction;
	public double flatitude;

}
