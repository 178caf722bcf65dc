/*
 * Plain data holder for a shop's profile fields, plus a numeric ret and err text, extending
 * BaseEntity.
 */
package com.jd.jalvadex.wxd.entity;

import com.jd.jalvadex.base.BaseEntity;

public class ShopInfo extends BaseEntity {
	public long ret;
	public String err;
	public String logourl;
	public String showitem;
	public String logo;
	public String wxnum;
	public String shopname;
	public String signs;
	public String notice;
	public String shopurl;

}
