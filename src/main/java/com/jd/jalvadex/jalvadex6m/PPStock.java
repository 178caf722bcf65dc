/*
 * One stock variant of an item, holding attribute text and id, count, stock id and prices.
 * PPGoodsDetailsJsonResult fills it.
 */
package com.jd.jalvadex.jalvadex6m;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PPStock implements Serializable{
	public String stockAttr;
	public long stockAttrId;
	public int stockCount;
	public long stockId;
	public int stockPrice;// 商品单价
	public int activityPrice;
	public List<String> colorPrice = new ArrayList<String>();
	
	public List<String> shopVipPrice = new ArrayList<String>();

	private static final long serialVersionUID = 5077474875290768914L;
}
