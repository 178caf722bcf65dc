/*
 * A category with nested child categories; toString returns desc, so it displays as its
 * description text.
 */
package com.jd.jalvadex.shop.entity;

import com.jd.jalvadex.base.BaseEntity;

import java.util.List;

public class Category extends BaseEntity {

	public String desc;
	public String picUrl;
	public long categoryId;
	public long parentId;
	public List<Category> childs;

	@Override
	public String toString() {
		return desc;
	}
}
