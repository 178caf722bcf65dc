/*
 * Holds the first recommended topic's id and title, fixed when built, and on a tap starts its
 * topic page.
 */
package com.jd.jalvadex.ui.personalprofile;

import android.view.View;

import com.jd.jalvadex.ui.topic.TopicActivity;

/** A tap on the first recommended topic opens its page. */
class FirstTopicClickListener implements View.OnClickListener {
	private final ProfileNoDataTopicFragment fragment;
	private final String topicId;
	private final String title;

	FirstTopicClickListener(ProfileNoDataTopicFragment fragment, String topicId, String title) {
		this.fragment = fragment;
		this.topicId = topicId;
		this.title = title;
	}

	@Override
	public void onClick(View v) {
		// Uses the fragment's context field rather than the tapped view's.
		TopicActivity.start(fragment.context, topicId, title);
	}
}
