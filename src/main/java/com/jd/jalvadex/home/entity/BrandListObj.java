/*
 * Wraps GoodShopItem entries in brandlist; the list starts null until assigned.
 */
package com.jd.jalvadex.home.entity;

import com.jd.jalvadex.base.BaseEntity;

import java.util.ArrayList;

public class BrandListObj extends BaseEntity {

    public ArrayList<GoodShopItem> brandlist = null;
}
