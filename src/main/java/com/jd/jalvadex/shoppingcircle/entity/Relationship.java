/*
 * Has the same fields as LikeUser, except that wid is a String here rather than a long.
 */
package com.jd.jalvadex.shoppingcircle.entity;

import com.jd.jalvadex.base.BaseEntity;

public class Relationship extends BaseEntity {
	public String wid;
	public String nickname;
	public String head;
	public int status;//1:表示已关注,0:表示未关注
	public int usertype;
	public String headhash;
}
