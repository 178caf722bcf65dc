/*
 * Plain record with an id, url, name, store count, store name, several image fields, uin and qq.
 */
package com.jd.jalvadex.shoppingcircle.entity;

public class LbsData {
	public long id;
	public String url;
	public String name;
	public long storeCount;
	public String storeName;
	public String img;
	public String storeLogo;
	public String bkimg;
	public String uin;
	public String qq;
}
