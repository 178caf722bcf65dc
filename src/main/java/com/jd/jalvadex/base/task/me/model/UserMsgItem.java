package com.jd.jalvadex.base.task.me.model;

/** A reply or like about the user: who, what they wrote (content) and on what (summary). */
public class UserMsgItem {
	private String myId;
	private String postId;
	private int postType;
	private int type;
	private long time;
	private String username;
	private String userhead;
	private UserMsgItem$Content content;
	private UserMsgItem$Summary summary;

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

	public UserMsgItem$Content getContent() {
		return content;
	}

	public UserMsgItem$Summary getSummary() {
		return summary;
	}
}
