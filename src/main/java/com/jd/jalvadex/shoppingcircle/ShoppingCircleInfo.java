/*
 * Holds one shopping-circle post, its owner, counts, comments, likers and details, as public
 * fields filled through BaseEntity. ShoppingCircleActivity reads the name, ava, qr and follow
 * fields for its header and footer, and the shareurl, desc and img fields for sharing.
 */
package com.jd.jalvadex.shoppingcircle;

import com.jd.jalvadex.base.BaseEntity;
import com.jd.jalvadex.shoppingcircle.entity.Comment;
import com.jd.jalvadex.shoppingcircle.entity.LikeUser;

import java.util.ArrayList;

public class ShoppingCircleInfo extends BaseEntity {
	public String createTime;
	public String ava;
	public String cid;
	public String desc;
	public String name;
	public String summary;
	public String url;
	public String newsId;
	public String categoryValue;
	public long accessCount;
	public String follow;
	public String img;
	/**
	 * The item codes that ShoppingCircleActivity joins with commas into the itemIds request
	 * parameter.
	 */
	public ArrayList<String> item;
	public long likenum;
	public String owner_head;
	public String owner_nickname;
	public String qr;
	public String rowCount;
	public String uin;
	public ArrayList<Comment> comment;
	public ArrayList<LikeUser> likeUsers;
	public ArrayList<BuyCircleInfo> detail;
	public long commnetnum;
	public String shareCount;
	public String preReadImg;
	public String shareurl;
}
