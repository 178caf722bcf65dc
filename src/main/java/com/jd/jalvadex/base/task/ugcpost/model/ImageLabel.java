package com.jd.jalvadex.base.task.ugcpost.model;

import com.jalvadex.base.model.BaseModel;

/**
 * A tag of a posted picture: title, link and position {x, y, direction}.
 */
public class ImageLabel extends BaseModel {
	private String title;
	private String url;
	private String[] pos;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setPos(String[] pos) {
		this.pos = pos;
	}
}
