package com.jd.jalvadex.ui.info;

import android.view.View;

/** Shows the tags of the post's pictures above the input, or hides them. */
class ItemsNumClickListener implements View.OnClickListener {
	private final PostInfoActivityV1 activity;

	ItemsNumClickListener(PostInfoActivityV1 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.tagsContainer.getVisibility() == View.VISIBLE) {
			activity.tagsContainer.setVisibility(View.GONE);
		} else {
			activity.loadPostTags();
		}
	}
}
