package com.jd.jalvadex.ui.info;

import android.view.View;

/** The article's comment button: starts a comment on the post. */
class CommentButtonClickListener implements View.OnClickListener {
	private final PostInfoActivityV1 activity;

	CommentButtonClickListener(PostInfoActivityV1 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.inputState = 0;
		activity.toggleInput(activity.commentInput, true);
	}
}
