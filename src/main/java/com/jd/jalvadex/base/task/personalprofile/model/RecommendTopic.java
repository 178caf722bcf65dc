package com.jd.jalvadex.base.task.personalprofile.model;

import com.jalvadex.base.model.BaseModel;

/** A topic recommended on a profile page; status 1 hot, 2 new. */
public class RecommendTopic extends BaseModel {
	long tid;
	String title;
	String logo;
	int status;
	int dynamic;

	public long getTid() {
		return tid;
	}

	public String getTitle() {
		return title;
	}

	public String getLogo() {
		return logo;
	}

	public int getStatus() {
		return status;
	}

	public int getDynamic() {
		return dynamic;
	}
}
