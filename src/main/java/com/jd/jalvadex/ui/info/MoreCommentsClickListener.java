/*
 * A click handler that delegates to PostInfoActivity.loadComments and keeps no state of its own.
 */
package com.jd.jalvadex.ui.info;

import android.view.View;

/** Reloads the post's comments. */
class MoreCommentsClickListener implements View.OnClickListener {
	private final PostInfoActivity activity;

	MoreCommentsClickListener(PostInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadComments();
	}
}
