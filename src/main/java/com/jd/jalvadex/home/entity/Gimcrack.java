package com.jd.jalvadex.home.entity;

import java.io.Serializable;

/**
 * 发现-奇珍异品，发现二手好物
 */
public class Gimcrack implements Serializable{
	/** 商品ID */
	public String pid;
	/** 商品标题 */
	public String title;
	/** 商品子标题 */
	public String desc;
	/** 图片 */
	public String img;
	/** 是否已收藏 */
    public boolean isInFavor;
}
