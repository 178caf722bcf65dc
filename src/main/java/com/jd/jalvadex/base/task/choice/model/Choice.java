/*
 * One post of the choice list as Gson fills it from the data, matching the package-private fields
 * to JSON keys by name. Setters for view, hot and hotLevel let the list change these counts in
 * place after loading.
 */
package com.jd.jalvadex.base.task.choice.model;

/** A chosen post of the choice list. publishTime is in seconds. */
public class Choice {
	String postId;
	String title;
	String summary;
	String img;
	String topicTitle;
	String nickName;
	long publishTime;
	/**
	 * view and hot may be changed through the setters below after the post is loaded.
	 */
	int view;
	int hot;
	int hotLevel;
	int postType;

	public String getPostId() {
		return postId;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public String getImg() {
		return img;
	}

	public String getTopicTitle() {
		return topicTitle;
	}

	public String getNickName() {
		return nickName;
	}

	public long getPublishTime() {
		return publishTime;
	}

	public int getView() {
		return view;
	}

	public void setView(int view) {
		this.view = view;
	}

	public int getHot() {
		return hot;
	}

	public void setHot(int hot) {
		this.hot = hot;
	}

	public void setHotLevel(int hotLevel) {
		this.hotLevel = hotLevel;
	}

	public int getPostType() {
		return postType;
	}
}
