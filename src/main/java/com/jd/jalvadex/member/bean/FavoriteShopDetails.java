/*
 * Serializable record of one favourited shop: the user and shop ids, shop name, logo and seller
 * nickname, credit level, good-rate string, review count, favourite heat and the time it was
 * added.
 */
package com.jd.jalvadex.member.bean;

import java.io.Serializable;

/**
 * 个人中心-我的收藏-收藏的店铺
 */
public class FavoriteShopDetails implements Serializable{
	private static final long serialVersionUID = -7344930394764564817L;
	
	/**
	 * 店铺添加收藏的用户用户的Id
	 */
	public String  userId;
	public String  shopId;
	public String  shopName;
	/**
	 * 店铺的头像
	 */
	public String  shopLogoPos;
	public String  sellerNickName;
	/**
	 * 店铺等级
	 */
	public int shopCredit;
	/**
	 * 好评率
	 */
	public String  shopGoodRate;
	/**
	 * 总评论数
	 */

	public int totalEval;
	/**
	 * 店铺收藏热度
	 */
	public int  favoriteHeat;
	public long addTime;
}
