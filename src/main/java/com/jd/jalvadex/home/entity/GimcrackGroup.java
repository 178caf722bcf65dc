package com.jd.jalvadex.home.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 发现-日期+商品项组 
 */
public class GimcrackGroup implements Serializable{
	/** 商品日期 */
	public String goodsDate;
	/** 商品栏目名称 */
	public String goodsName;
	/** 商品列表 */
    public ArrayList<Gimcrack> sub; 
	
}
