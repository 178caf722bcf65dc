/*
 * A page of like entries in pageItems, with paging and count fields held as ints and an islike
 * flag.
 */
package com.jd.jalvadex.shoppingcircle.entity;

import com.jd.jalvadex.base.BaseEntity;

import java.util.ArrayList;

public class ArticleLikeInfoObj extends BaseEntity{

	public int commentnum;
	public int totalcount;
	public int pagenum;
	public int pagesize;
	public long curtime;
	public int likesnum;
	public int totalnum;
	public int islike;
	public ArrayList<ArticleLikeObj> pageItems;

}
