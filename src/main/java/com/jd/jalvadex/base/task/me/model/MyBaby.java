/*
 * Holds one page of collected products and whether the server reports more pages.
 */
package com.jd.jalvadex.base.task.me.model;

import java.util.List;

/** A page of collected products. */
public class MyBaby {
	private List<BabyItem> babys;
	private boolean hasMore;

	public List<BabyItem> getBabys() {
		return babys;
	}

	public boolean hasMore() {
		return hasMore;
	}
}
