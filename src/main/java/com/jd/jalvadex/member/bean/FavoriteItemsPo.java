/*
 * Serializable record of one favourited item: its id, pictures, title and property text, current
 * and old price as ints, the time it was added, stock count and a sale state.
 */
package com.jd.jalvadex.member.bean;

import java.io.Serializable;

/**
 * 个人中心-我的收藏-收藏的商品
 */
public class FavoriteItemsPo implements Serializable{
	private static final long serialVersionUID = 8693156384897522850L;
	
	public long addTime;
	public String  itemId;
	public String itemPic;
	public String itemPic120;
	public String itemProperty;
	public String itemTitle;
	public int price;
	public int oldPrice;
	public int state; // -1表示下线，0和2表示正常卖
	public int storeNum;
}
