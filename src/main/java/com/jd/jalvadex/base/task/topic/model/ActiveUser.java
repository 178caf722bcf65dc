package com.jd.jalvadex.base.task.topic.model;

import com.jalvadex.base.model.BaseModel;

/** A user of a topic's active-user list, with the number of their posts there. */
public class ActiveUser extends BaseModel {
	String uin;
	String nickName;
	String headUrl;
	int postnum;

	public String getUin() {
		return uin;
	}

	public String getNickName() {
		return nickName;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public int getPostnum() {
		return postnum;
	}
}
