package com.jd.jalvadex.ui.info;

import android.view.View;

/** Loads more of the users who liked the post. */
class UserListMoreClickListener implements View.OnClickListener {
	private final PostInfoActivity activity;

	UserListMoreClickListener(PostInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadMoreUsers(activity.postId);
	}
}
