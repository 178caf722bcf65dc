/*
 * Wraps GoodShopItem entries in goodflash, a list with no initializer that starts null.
 */
package com.jd.jalvadex.home.entity;

import com.jd.jalvadex.base.BaseEntity;

import java.util.ArrayList;

public class GoodProductTopObj extends BaseEntity {

	public ArrayList<GoodShopItem> goodflash;
}
