/*
 * Tree node with name, search name, url, image and a ChannelNavigation. The banner, brandingWall
 * and sub lists hold more nodes of this type, and second holds SearchCategoryThird groups that
 * point back to it.
 */
package com.jd.jalvadex.search.entity;

import com.jd.jalvadex.base.BaseEntity;

import java.util.ArrayList;

/**
 * 
* Json分析类
 */

public class SearchCategoryInfo extends BaseEntity {

	public String name;
	public String searchName;
	public String url;
	public String img;
	public ChannelNavigation channelNavigation;
	public ArrayList<SearchCategoryInfo> banner;
	public ArrayList<SearchCategoryInfo> brandingWall;
	public ArrayList<SearchCategoryInfo> sub;
	public ArrayList<SearchCategoryThird> second;

}
