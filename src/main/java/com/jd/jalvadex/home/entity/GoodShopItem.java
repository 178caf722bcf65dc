/*
 * Shop entry shared by several list wrappers; id starts at 0 and strings start empty, but the sub,
 * dap and isExposure lists start null.
 */
package com.jd.jalvadex.home.entity;

import com.jd.jalvadex.base.BaseEntity;

import java.util.ArrayList;

public class GoodShopItem extends BaseEntity {
	public long id = 0;
	public String title = "";
    public String img = "";
    public String url = "";
    public ArrayList<String> sub = null;
    public ArrayList<String> dap = null;
    public ArrayList<Boolean> isExposure = null;
}
