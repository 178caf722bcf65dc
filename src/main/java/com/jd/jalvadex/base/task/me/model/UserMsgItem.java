package com.jd.jalvadex.base.task.me.model;

import java.util.List;

/** A reply or like about the user: who, what they wrote (content) and on what (summary). */
public class UserMsgItem {
	private String myId;
	private String postId;
	private int postType;
	private int type;
	private long time;
	private String username;
	private String userhead;
	private Content content;
	private Summary summary;

	public String getMyId() {
		return myId;
	}

	public String getPostId() {
		return postId;
	}

	public int getPostType() {
		return postType;
	}

	public int getType() {
		return type;
	}

	public long getTime() {
		return time;
	}

	public String getUsername() {
		return username;
	}

	public String getUserhead() {
		return userhead;
	}

	public Content getContent() {
		return content;
	}

	public Summary getSummary() {
		return summary;
	}

	/** Text and pictures of a UserMsgItem's content. */
	public static class Content {
		private String desc;
		private List<String> pic_url;

		public String getDesc() {
			return desc;
		}

		public List<String> getPic_url() {
			return pic_url;
		}
	}

	/** Text and pictures of a UserMsgItem's summary. */
	public static class Summary {
		private String desc;
		private List<String> pic_url;

		public String getDesc() {
			return desc;
		}

		public List<String> getPic_url() {
			return pic_url;
		}
	}
}
