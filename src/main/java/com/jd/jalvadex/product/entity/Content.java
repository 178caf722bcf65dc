/*
 * Plain data holder for one content entry; cond and favo3 are untyped lists of Object.
 */
package com.jd.jalvadex.product.entity;

import com.jd.jalvadex.base.BaseEntity;

import java.util.ArrayList;

public class Content extends BaseEntity {
	public ArrayList<Object> cond;
	public int contentid;
	public String desc;
	public ArrayList<Object> favo3;
	public int person;
}
