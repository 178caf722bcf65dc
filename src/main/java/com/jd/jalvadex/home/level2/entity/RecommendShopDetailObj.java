package com.jd.jalvadex.home.level2.entity;

import com.jd.jalvadex.base.BaseEntity;
import com.jd.jalvadex.shop.entity.Goods;

import java.util.ArrayList;

/**
 * One recommended shop: {"shopId", "shopName", "logo", "goods":[{"pic", "price", "ic", ...}]}.
 */
public class RecommendShopDetailObj extends BaseEntity {

	private static final long serialVersionUID = -2986405117634450829L;

	public String shopId;
	public String shopName;
	public String logo;
	public ArrayList<Goods> goods;
}
