/*
 * A Runnable that, whenever it runs, makes PostInfoActivity's comment adapter redraw from its
 * current comments.
 */
package com.jd.jalvadex.ui.info;

/** Redraws the comment list. */
class ScheduledRefresh implements Runnable {
	private final PostInfoActivity activity;

	ScheduledRefresh(PostInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.commentAdapter.notifyDataSetChanged();
	}
}
