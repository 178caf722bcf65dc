/*
 * Keeps topic fields as public members that callers read and write directly, while postTitle alone
 * is private behind a setter and getter.
 */
package com.jd.jalvadex.base.task.me.model;

import com.jalvadex.base.model.BaseModel;

public class MyTopic extends BaseModel {

	public String topicId;
	public String topicLogo;
	public String topicTitle;
	public int topicTodayDynamic;
	public int topicProperty;
	public String postCreateTime;

	private String postTitle;

	public void setPostTitle(String postTitle) {
		this.postTitle = postTitle;
	}

	public String getPostTitle() {
		return postTitle;
	}
}
