/*
 * Public-field holder of a shop's name, image and two URLs, with uin and shop number stored as
 * longs.
 */
package com.jd.jalvadex.search.entity;

import com.jd.jalvadex.base.BaseEntity;

public class SearchResultBestShop extends BaseEntity {
	public String shopName;
	public String shopUrl;
	public String wdShopUrl;

	public long shopUin;
	public long curShopNo;
	public String shopImgUrl;

}
