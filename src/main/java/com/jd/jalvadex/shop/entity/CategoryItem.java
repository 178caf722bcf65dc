/*
 * Groups a list of Item entries under one category name and id.
 */
package com.jd.jalvadex.shop.entity;

import com.jd.jalvadex.base.BaseEntity;

import java.util.List;

public class CategoryItem extends BaseEntity {

	public String categoryName;
	public long categoryId;
	public List<Item> item;
}
