/*
 * Keyword record carrying result and errmsg alongside key, url, ptag and title; all start null.
 */
package com.jd.jalvadex.home.entity;

import com.jd.jalvadex.base.BaseEntity;

public class KeywordsObjNew extends BaseEntity{
	public String key;
	public String result;
	public String errmsg;
	public String url;
	public String ptag;
	public String title;
}
