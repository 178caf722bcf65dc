package com.jd.jalvadex.ui.topic;

import android.view.View;

/** The title bar's refresh button reloads the topic and its first page of posts. */
class RefreshClickListener implements View.OnClickListener {
	private final TopicActivity activity;

	RefreshClickListener(TopicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.listView.setRefreshing(false);
	}
}
