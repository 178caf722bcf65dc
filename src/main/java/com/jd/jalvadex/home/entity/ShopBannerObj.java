/*
 * Wraps ShopBannerItem entries in banner2; the list is null until assigned.
 */
package com.jd.jalvadex.home.entity;

import com.jd.jalvadex.base.BaseEntity;

import java.util.ArrayList;

public class ShopBannerObj extends BaseEntity {

	public ArrayList<ShopBannerItem> banner2 = null;
}
