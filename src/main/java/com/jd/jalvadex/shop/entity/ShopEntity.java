/*
 * Bundles a shop's header info and category item groups with its favorite count, favorite flag and
 * optional storefront link.
 */
package com.jd.jalvadex.shop.entity;

import com.jd.jalvadex.base.BaseEntity;

import java.util.List;

public class ShopEntity extends BaseEntity {
	
	public ShopHeaderInfo shopInfo;
	public List<CategoryItem> categoryItem;
	public int likeCount;//店铺收藏人数
	public boolean hasWeidian;//该店铺是否拥有微店
	public String weidianUrl;//微店url
	public boolean isInFav;
	
}
