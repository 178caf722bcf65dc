/*
 * Brand entry listed in HotCategoryItem.brd; bid, bimg and bdes start null.
 */
package com.jd.jalvadex.home.entity;

import com.jd.jalvadex.base.BaseEntity;

public class HotCategoryBrd extends BaseEntity {
	public String bid;
	public String bimg;
	public String bdes;
}
