/*
 * Each group row gets a listener holding its topic; a tap starts the topic page with that topic's
 * id and title.
 */
package com.jd.jalvadex.ui.me.adapter;

import android.view.View;

import com.jd.jalvadex.base.task.me.model.MyTopic;
import com.jd.jalvadex.ui.topic.TopicActivity;

/** A tap on a group opens the topic's page. */
class MyGroupItemClickListener implements View.OnClickListener {
	private final MyGroupAdapter adapter;
	private final MyTopic topic;

	MyGroupItemClickListener(MyGroupAdapter adapter, boolean recommended, MyTopic topic) {
		this.adapter = adapter;
		this.topic = topic;
	}

	@Override
	public void onClick(View v) {
		// The topic's fields are read directly; the adapter only supplies the context.
		TopicActivity.start(adapter.context, topic.topicId, topic.topicTitle);
	}
}
