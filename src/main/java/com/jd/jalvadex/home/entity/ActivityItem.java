/*
 * Activity entry whose id starts at 0 and whose strings start empty, not null.
 */
package com.jd.jalvadex.home.entity;

import com.jd.jalvadex.base.BaseEntity;

public class ActivityItem extends BaseEntity {
	public int id = 0;
	public String url = "";
    public String title = "";
    public String img = "";
}
