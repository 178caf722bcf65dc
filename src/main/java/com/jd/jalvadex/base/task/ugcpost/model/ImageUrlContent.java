package com.jd.jalvadex.base.task.ugcpost.model;

import com.jalvadex.base.model.BaseModel;

import java.util.List;

/**
 * An uploaded picture: its url, and its tags when posted.
 */
public class ImageUrlContent extends BaseModel {
	private String url;
	private List<ImageLabel> tags;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTags(List<ImageLabel> tags) {
		this.tags = tags;
	}
}
