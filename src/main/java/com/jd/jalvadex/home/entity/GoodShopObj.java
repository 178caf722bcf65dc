/*
 * Wraps GoodShopItem entries in bestshop; the list is null until assigned.
 */
package com.jd.jalvadex.home.entity;

import com.jd.jalvadex.base.BaseEntity;

import java.util.ArrayList;

public class GoodShopObj extends BaseEntity {
	public ArrayList<GoodShopItem> bestshop = null;
}
