/*
 * Wraps the discover shop list reply; its data list holds one RecommendShopDetailObj per
 * recommended shop.
 */
package com.jd.jalvadex.home.level2.entity;

import com.jd.jalvadex.base.BaseEntity;

import java.util.ArrayList;

/**
 * Reply of /api/discover/shopItem.xhtml: {"errCode":0, "data":[shop, ...]}.
 */
public class RecommendShopObj extends BaseEntity {

	private static final long serialVersionUID = 4170952260893125546L;

	public ArrayList<RecommendShopDetailObj> data;
}
