package com.jd.jalvadex.ui.topic;

import android.view.View;

/** The title bar's back button closes the topic page. */
class BackClickListener implements View.OnClickListener {
	private final TopicActivity activity;

	BackClickListener(TopicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
