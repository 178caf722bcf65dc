/*
 * BaseEntity subclass holding five public string fields: wid, nickname, head, headhash and a user
 * type.
 */
package com.jd.jalvadex.shoppingcircle.entity;

import com.jd.jalvadex.base.BaseEntity;

public class ArticleAuthorObj extends BaseEntity{
	public String wid;
	public String nickname;
	public String head;
	public String headhash;
	public String usertype;//用户类型
}
