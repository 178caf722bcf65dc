/*
 * BaseEntity record for one activity entry: its id, title, link url and image.
 */
package com.jd.jalvadex.shoppingcircle.entity;

import com.jd.jalvadex.base.BaseEntity;

public class HotActivity extends BaseEntity{
	public long id;
	public String title;
	public String url;
	public String img;
}
