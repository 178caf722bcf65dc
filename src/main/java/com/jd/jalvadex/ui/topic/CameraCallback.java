package com.jd.jalvadex.ui.topic;

import android.view.View;

import com.jd.jalvadex.ui.ugcpost.UGCPostActivity;

/** The post menu's "photo taken" choice: opens the post form of this topic (tag 1). */
class CameraCallback implements View.OnClickListener {
	private final TopicActivity activity;

	CameraCallback(TopicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.photoDialog.dismiss();
		UGCPostActivity.startWithTopic(activity, 1, 1, activity.topicId, activity.topicTitle);
	}
}
