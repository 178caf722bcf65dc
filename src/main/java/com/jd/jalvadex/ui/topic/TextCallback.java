package com.jd.jalvadex.ui.topic;

import android.view.View;

import com.jd.jalvadex.ui.ugcpost.UGCPostActivity;

/** The post menu's "text only" choice: opens the post form of this topic (tag 3). */
class TextCallback implements View.OnClickListener {
	private final TopicActivity activity;

	TextCallback(TopicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.photoDialog.dismiss();
		UGCPostActivity.startWithTopic(activity, 1, 3, activity.topicId, activity.topicTitle);
	}
}
