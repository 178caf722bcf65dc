/*
 * Groups everything under one hot category: HotCategorySub, HotCategoryBan, HotCategoryBrd and
 * HotCategoryTitle lists, plus itm and shp string lists, all null until assigned.
 */
package com.jd.jalvadex.home.entity;

import com.jd.jalvadex.base.BaseEntity;

import java.util.ArrayList;

public class HotCategoryItem extends BaseEntity {
	public String name = "";//热词名称，用于显示在热词分类标题
	public String sname = "";//热词名称，用于点击搜索关键字
	public String url = "";
	public String img = "";
	public ArrayList<HotCategorySub> sub = null;
	public ArrayList<HotCategoryBan> ban = null;
	public ArrayList<HotCategoryBrd> brd = null;
	public ArrayList<String> itm = null;
	public ArrayList<String> shp = null;
	public ArrayList<HotCategoryTitle> sti = null;
	
}
