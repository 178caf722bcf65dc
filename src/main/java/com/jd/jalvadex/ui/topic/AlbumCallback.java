package com.jd.jalvadex.ui.topic;

import android.view.View;

import com.jd.jalvadex.ui.ugcpost.UGCPostActivity;

/** The post menu's "photo from the album" choice: opens the post form of this topic (tag 2). */
class AlbumCallback implements View.OnClickListener {
	private final TopicActivity activity;

	AlbumCallback(TopicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.photoDialog.dismiss();
		UGCPostActivity.startWithTopic(activity, 1, 2, activity.topicId, activity.topicTitle);
	}
}
