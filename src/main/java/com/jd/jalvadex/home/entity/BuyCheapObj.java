/*
 * Entry of display strings, which start null, plus leastPeopNum and activePrice held as longs that
 * start at 0.
 */
package com.jd.jalvadex.home.entity;

import com.jd.jalvadex.base.BaseEntity;

public class BuyCheapObj extends BaseEntity{
	public String img;
	public String title;
	public String url;
	public String url_more;
	public String itemcode;
	public String groupplayers;
	public String headUrl;
	public long leastPeopNum;
	public long activePrice;
}
