/*
 * A single comment entry as stored in pageItems: the author's wid, nickname and head, the text,
 * the time, the target item and a visibility flag.
 */
package com.jd.jalvadex.shoppingcircle.entity;

import com.jd.jalvadex.base.BaseEntity;

public class ArticleDetailCommentObj extends BaseEntity {

	public long commenttime;
	public long wid;
	public String title;
	public String nickname;
	public int id;
	public String itemid;
	public int itemtype;
	public String IP;
	public String context;
	public int isshow;
	public String usertype;
	public String head;
}
