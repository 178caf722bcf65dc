package com.jd.jalvadex.base.task.me.model;

import java.util.List;

/** Text and pictures of a UserMsgItem's summary. */
public class UserMsgItem$Summary {
	private String desc;
	private List<String> pic_url;

	public String getDesc() {
		return desc;
	}

	public List<String> getPic_url() {
		return pic_url;
	}
}
