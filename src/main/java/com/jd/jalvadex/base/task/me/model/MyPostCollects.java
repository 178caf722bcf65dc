/*
 * Holds one page of collected posts and whether more pages follow; it is read-only.
 */
package com.jd.jalvadex.base.task.me.model;

import java.util.List;

/** A page of collected posts. */
public class MyPostCollects {
	private List<CollectPostItem> posts;
	private boolean hasMore;

	public List<CollectPostItem> getPosts() {
		return posts;
	}

	public boolean hasMore() {
		return hasMore;
	}
}
