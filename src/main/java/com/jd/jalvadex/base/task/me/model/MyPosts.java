package com.jd.jalvadex.base.task.me.model;

import java.util.List;

/** A page of the user's posts. */
public class MyPosts {
	private List<PostItem> posts;
	private boolean hasMore;

	public List<PostItem> getPosts() {
		return posts;
	}

	public boolean hasMore() {
		return hasMore;
	}
}
