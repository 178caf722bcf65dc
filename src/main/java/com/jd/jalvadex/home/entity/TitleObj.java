/*
 * Title entry: id is a long starting at 0; stitle and skey start null.
 */
package com.jd.jalvadex.home.entity;

import com.jd.jalvadex.base.BaseEntity;

public class TitleObj extends BaseEntity{
	public long id;
	public String stitle;
	public String skey;
}
