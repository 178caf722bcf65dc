package com.jd.jalvadex.ui.choice;

import android.view.View;

import com.jd.jalvadex.base.task.choice.model.Topic;
import com.jd.jalvadex.ui.topic.TopicActivity;

/** A tap on a topic page of the gallery opens the topic's page. */
class ClickListener implements View.OnClickListener {
	private final TopicFragment fragment;

	ClickListener(TopicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Topic topic = (Topic) fragment.getArguments().getSerializable("topic");
		TopicActivity.start(fragment.getActivity(), topic.getTopicId(), topic.getTitle());
	}
}
