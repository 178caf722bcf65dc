package com.jd.jalvadex.ui.tracker;

/** When a tracked page was last shown. */
public class PageTracker {
	private static final PageTracker instance = new PageTracker();

	private long lastResume;

	public static PageTracker getInstance() {
		return instance;
	}

	public void onPageResume() {
		lastResume = System.currentTimeMillis();
	}
}
