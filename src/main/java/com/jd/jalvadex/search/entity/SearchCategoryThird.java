/*
 * Named group whose third list holds SearchCategoryInfo nodes, linking the two classes into one
 * tree.
 */
package com.jd.jalvadex.search.entity;

import com.jd.jalvadex.base.BaseEntity;

import java.util.ArrayList;

/**
 * 第二层Json分析类
 * 
 */
public class SearchCategoryThird extends BaseEntity {
	public String name;
	public ArrayList<SearchCategoryInfo> third;
}
