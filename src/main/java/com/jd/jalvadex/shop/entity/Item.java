package com.jd.jalvadex.shop.entity;

import com.jd.jalvadex.base.BaseEntity;

public class Item extends BaseEntity {
	public String image80;// 80x80商品图主图（缩略图）
	// 獲取商品圖片
	public String image200;// 200x200商品主图
	/**
	 * itemId is a string, unlike the long category ids elsewhere.
	 */
	public String itemId;
	public String image;
	public String image120;

	// 商品標題
	public String title;// 商品标题
	public float price;// 商品原价格
	public long num;    // 商品库存

	public int state;  // 商品状态
	public int soldNum;// 商品销量
	
	

}
