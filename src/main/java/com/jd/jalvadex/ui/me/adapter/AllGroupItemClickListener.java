/*
 * Each group row gets its own listener holding that row's topic, so a tap opens the topic page for
 * that group.
 */
package com.jd.jalvadex.ui.me.adapter;

import android.view.View;

import com.jd.jalvadex.base.task.me.model.AllTopic;
import com.jd.jalvadex.ui.topic.TopicActivity;

/** A tap on a group opens the topic's page. */
class AllGroupItemClickListener implements View.OnClickListener {
	private final AllGroupAdapter adapter;
	private final AllTopic topic;

	AllGroupItemClickListener(AllGroupAdapter adapter, AllTopic topic) {
		this.adapter = adapter;
		this.topic = topic;
	}

	@Override
	public void onClick(View v) {
		// Concatenating with an empty string passes the id as text.
		TopicActivity.start(adapter.context, topic.getTid() + "", topic.getTitle());
	}
}
