/*
 * Promotion entry: id starts at 0, while url, name and img start empty.
 */
package com.jd.jalvadex.home.entity;

import com.jd.jalvadex.base.BaseEntity;

public class PromoteItem extends BaseEntity {

	public int id = 0;
	public String url = "";
    public String name = "";
    public String img = "";
}
