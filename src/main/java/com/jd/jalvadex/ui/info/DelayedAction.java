/*
 * A Runnable that, whenever it runs, makes PostInfoActivityV1's comment adapter redraw from its
 * current comments list.
 */
package com.jd.jalvadex.ui.info;

/** Redraws the comment list. */
class DelayedAction implements Runnable {
	private final PostInfoActivityV1 activity;

	DelayedAction(PostInfoActivityV1 activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.commentAdapter.notifyDataSetChanged();
	}
}
