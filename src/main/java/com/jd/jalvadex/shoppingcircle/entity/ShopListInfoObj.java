/*
 * One page of shops: the list in wxdList plus a totalNum count.
 */
package com.jd.jalvadex.shoppingcircle.entity;

import com.jd.jalvadex.base.BaseEntity;

import java.util.List;

public class ShopListInfoObj extends BaseEntity {
	public List<ShopInfoObj> wxdList;
	public long totalNum;
}
