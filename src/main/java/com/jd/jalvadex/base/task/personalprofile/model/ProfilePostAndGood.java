package com.jd.jalvadex.base.task.personalprofile.model;

import com.jalvadex.base.model.BaseModel;

/** One thing the user collected: a post (type 1) or a product (type 2). */
public class ProfilePostAndGood extends BaseModel {
	int type;
	String id;
	String title;
	String image;
	String url;

	public int getType() {
		return type;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}

	public String getUrl() {
		return url;
	}
}
