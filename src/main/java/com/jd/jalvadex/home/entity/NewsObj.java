/*
 * News entry: id starts at 0, while title, url and ptag start null.
 */
package com.jd.jalvadex.home.entity;

import com.jd.jalvadex.base.BaseEntity;

public class NewsObj extends BaseEntity{
	public int id;
	public String title;
	public String url;
	public String ptag;
}
