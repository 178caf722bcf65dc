/*
 * Holds a shop product shown on a profile: id, title, logo, price and link; price stays a string,
 * and the fields are package-private with getters only.
 */
package com.jd.jalvadex.base.task.personalprofile.model;

import com.jalvadex.base.model.BaseModel;

/** A new product of the user's shop. */
public class ProfileGoods extends BaseModel {
	String itemid;
	String title;
	String itemlogo;
	String price;
	String itemurl;

	public String getItemid() {
		return itemid;
	}

	public String getTitle() {
		return title;
	}

	public String getItemlogo() {
		return itemlogo;
	}

	public String getPrice() {
		return price;
	}

	public String getItemurl() {
		return itemurl;
	}
}
