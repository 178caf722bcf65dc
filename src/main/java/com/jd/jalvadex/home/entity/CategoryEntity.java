/*
 * Names a category with an icon and its SubCategoryEntity children; all fields start null.
 */
package com.jd.jalvadex.home.entity;

import com.jd.jalvadex.base.BaseEntity;

import java.util.ArrayList;

/**
 * 热词分类标签
 */
public class CategoryEntity extends BaseEntity {
	public String category;
	public ArrayList<SubCategoryEntity> sub_categories;
	public String icon;
}
