package com.jd.jalvadex.globalshop;

import com.jd.jalvadex.base.BaseEntity;

import org.json.JSONObject;

/**
 * A banner picture and the H5 page it opens, as in {"img":..., "url":..., "title":...}. Built
 * either from one JSON object or by BaseEntity reflection.
 */
public class BannerEntity extends BaseEntity {

	private static final long serialVersionUID = -6502913375841170452L;

	public String img;
	public String url;
	public String title;

	public BannerEntity() {
	}

	public BannerEntity(JSONObject json) {
		appendDataToEntityFromJson(json, this);
	}

	public String getImg() {
		return img;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}
}
