/*
 * Plain comment record, not a BaseEntity, with the author's head and nickname, the text, the time,
 * the target item, a visibility flag and ids.
 */
package com.jd.jalvadex.shoppingcircle.entity;

public class Comment {
	public String head;
	public String nickname;
	public long commenttime;
	public String context;

	public long isshow;
	public String itemid;
	public long itemtype;
	public long wid;
	public String editerid;
	public String title;
	public String IP;
	public long id;
}
