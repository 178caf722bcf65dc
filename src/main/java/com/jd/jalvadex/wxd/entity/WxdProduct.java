/*
 * Serializable summary of one product: id, state, title, price range, image, stock, sales,
 * shipping price and h5url.
 */
package com.jd.jalvadex.wxd.entity;

import com.jd.jalvadex.base.BaseEntity;

import java.io.Serializable;

public class WxdProduct extends BaseEntity implements Serializable {
	public String itemid;
	public int state;
	public String title;
	public long pricemin;
	public String img;
	public int stocknum;
	public int iswxditem;
	public long updatetime;
	public long pricemax;
	public long shipprice;
	public String h5url;
	public long salenums;

}
