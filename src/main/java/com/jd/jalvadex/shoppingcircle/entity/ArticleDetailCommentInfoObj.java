/*
 * One page of comment results: paging counters, totals, an islike flag as an int, and the comment
 * entries in pageItems.
 */
package com.jd.jalvadex.shoppingcircle.entity;

import com.jd.jalvadex.base.BaseEntity;

import java.util.ArrayList;

public class ArticleDetailCommentInfoObj extends BaseEntity {

	public long commentnum;
	public long totalcount;
	public long pagenum;
	public long pagesize;
	public long curtime;
	public long likesnum;
	public long totalnum;
	public int islike;
	public ArrayList<ArticleDetailCommentObj> pageItems;

}
