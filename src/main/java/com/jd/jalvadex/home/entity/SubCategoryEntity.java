/*
 * Child entry of CategoryEntity.sub_categories holding name and keyword, both starting null.
 */
package com.jd.jalvadex.home.entity;

import com.jd.jalvadex.base.BaseEntity;

/**
 * 热词子项
 */
public class SubCategoryEntity extends BaseEntity {
	public String name;
	public String keyword;
}
