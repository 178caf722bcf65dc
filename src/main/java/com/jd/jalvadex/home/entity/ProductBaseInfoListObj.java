/*
 * Wraps ProductBaseInfoObj entries in itemList, declared as List and starting null.
 */
package com.jd.jalvadex.home.entity;

import com.jd.jalvadex.base.BaseEntity;

import java.util.List;

public class ProductBaseInfoListObj extends BaseEntity{
	public List<ProductBaseInfoObj> itemList;
	
}
