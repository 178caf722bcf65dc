package com.jd.jalvadex.base.task.personalprofile.model;

import com.jalvadex.base.model.BaseModel;

import java.util.List;

/** One of the user's posts on the profile page. */
public class ProfilePost extends BaseModel {
	String postId;
	String title;
	String brief;
	List<String> image;

	public String getPostId() {
		return postId;
	}

	public String getTitle() {
		return title;
	}

	public String getBrief() {
		return brief;
	}

	public List<String> getImage() {
		return image;
	}
}
