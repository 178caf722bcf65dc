/*
 * Wraps GoodShopItem entries in floor3; the list is null until assigned.
 */
package com.jd.jalvadex.home.entity;

import com.jd.jalvadex.base.BaseEntity;

import java.util.ArrayList;

public class GoodShopObj2 extends BaseEntity {
	public ArrayList<GoodShopItem> floor3 = null;
}
