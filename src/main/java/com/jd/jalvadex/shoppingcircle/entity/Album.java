/*
 * Plain data holder with three public string fields: cover URL, name and mNum.
 */
package com.jd.jalvadex.shoppingcircle.entity;

public class Album {
	public String mCoverUrl;
	public String mName;
	public String mNum;
}
