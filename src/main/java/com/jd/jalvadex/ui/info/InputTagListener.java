/*
 * When TopicHelper reports a typed topic, asks PostInfoActivityV1 to load the post's tags.
 * PostTagsListener then fills the tag bar and shows it.
 */
package com.jd.jalvadex.ui.info;

import com.jd.jalvadex.ui.common.topic.TopicHelper;

/** A typed # offers the post's tags. */
class InputTagListener implements TopicHelper.OnTopicInputListener {
	private final PostInfoActivityV1 activity;

	InputTagListener(PostInfoActivityV1 activity) {
		this.activity = activity;
	}

	@Override
	public void onTopicInput() {
		activity.loadPostTags();
	}
}
