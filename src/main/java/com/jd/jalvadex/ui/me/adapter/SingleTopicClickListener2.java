package com.jd.jalvadex.ui.me.adapter;

import android.view.View;

import com.jd.jalvadex.base.task.me.model.PostItem;
import com.jd.jalvadex.ui.topic.TopicActivity;

/** A tap on the post's topic opens the topic's page. */
class SingleTopicClickListener2 implements View.OnClickListener {
	SingleTopicClickListener2(MyPostAdapter adapter) {
	}

	@Override
	public void onClick(View v) {
		PostItem item = (PostItem) v.getTag();
		TopicActivity.start(v.getContext(), item.getTopicId(), item.getTopicName());
	}
}
