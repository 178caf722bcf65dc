/*
 * BaseEntity record of a liking user: a numeric wid, nickname, head image, follow status, user
 * type and head hash.
 */
package com.jd.jalvadex.shoppingcircle.entity;

import com.jd.jalvadex.base.BaseEntity;

public class LikeUser extends BaseEntity {
	public long wid;
	public String nickname;
	public String head;
	public int status;//1:表示已关注,0:表示未关注
	public int usertype;
	public  String headhash;//头像标识
}
