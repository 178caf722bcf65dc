/*
 * Public-field holder for shop search data. Every field is a String, including number-like ones
 * such as uin, shop number, scores, rates and counts, so any arithmetic needs parsing first.
 * SearchResultBestShop keeps uin and shop number as longs instead.
 */
package com.jd.jalvadex.search.entity;

import com.jd.jalvadex.base.BaseEntity;

/**
 * 查询商铺信息
 * 
 */
public class SearchShopEntity extends BaseEntity {
	public String shopUrl;
	public String wdShopUrl;

	public String shopUin;
	public String curShopNo;
	public String shopImgUrl;

	public String shopName;
	public String shopNameTips;
	public String shopCreditScore;
	public String shopItemNum;// 商品数
	public String shopComScore;
	public String shopRate;

	public String shopSoldNum;// 交易数
	public String hasPromote;
	public String shopComRate;
	public String shopScroeStr;
	public String mainCategory;// 主营类目
	public String shopAddress;

}
