/*
 * Pairs a category id with its display name.
 */
package com.jd.jalvadex.wxd.entity;

import com.jd.jalvadex.base.BaseEntity;

public class WxdCategory extends BaseEntity {
	public String cid;
	public String name;
}
