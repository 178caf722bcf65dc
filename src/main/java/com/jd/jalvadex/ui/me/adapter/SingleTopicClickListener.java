package com.jd.jalvadex.ui.me.adapter;

import android.view.View;

import com.jd.jalvadex.base.task.me.model.CollectPostItem;
import com.jd.jalvadex.ui.topic.TopicActivity;

/** A tap on the post's topic opens the topic's page. */
class SingleTopicClickListener implements View.OnClickListener {
	SingleTopicClickListener(MyCollectPostAdapter adapter) {
	}

	@Override
	public void onClick(View v) {
		CollectPostItem item = (CollectPostItem) v.getTag();
		TopicActivity.start(v.getContext(), item.getTopicId(), item.getTopicName());
	}
}
