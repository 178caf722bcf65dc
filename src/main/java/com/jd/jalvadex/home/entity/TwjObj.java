package com.jd.jalvadex.home.entity;

import com.jd.jalvadex.base.BaseEntity;

public class TwjObj extends BaseEntity{
	/**
	 * Null until set. Guard it before reading fields such as url.
	 */
	public MembersObj members;

}
