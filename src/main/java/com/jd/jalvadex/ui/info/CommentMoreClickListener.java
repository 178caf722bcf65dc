/*
 * Asks the activity for the next comments of its current postId on each tap.
 */
package com.jd.jalvadex.ui.info;

import android.view.View;

/** Loads the next comments. */
class CommentMoreClickListener implements View.OnClickListener {
	private final PostInfoActivityV1 activity;

	CommentMoreClickListener(PostInfoActivityV1 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadNextComments(activity.postId);
	}
}
