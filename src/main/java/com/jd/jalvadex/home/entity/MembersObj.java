/*
 * Flat record of shop and product display data held entirely as strings, including prices, counts
 * and three image sizes; every field starts null, so numbers need parsing and null checks.
 */
package com.jd.jalvadex.home.entity;

import com.jd.jalvadex.base.BaseEntity;

public class MembersObj extends BaseEntity{
	public String img200x200;
	public String vipPrice;
	public String ptag;
	public String recmdReason;
	public String qq;
	public String shopName;
	public String recmdRegName;
	public String userCredit;
	public String image;
	public String img160x160;
	public String favNum;
	public String adSentence;
	public String newPrice;
	public String url;
	public String soldNum;
	public String visitCount;
	public String id;
	public String nick;
	public String oldPrice;
	public String img120x120;
}
