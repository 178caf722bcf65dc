/*
 * Hands the loaded recommended topics to the fragment to fill its topic slots; a failed request is
 * ignored, leaving the slots unchanged.
 */
package com.jd.jalvadex.ui.personalprofile;

import com.jd.jalvadex.base.task.HttpCallback;
import com.jd.jalvadex.base.task.ErrorHandler;
import com.jd.jalvadex.base.task.personalprofile.model.RecommendTopic;

import java.util.List;

/** Answer of the recommended topics: shown in the fragment's slots. */
class TopicListCallback implements HttpCallback<List<RecommendTopic>> {
	private final ProfileNoDataTopicFragment fragment;

	TopicListCallback(ProfileNoDataTopicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuc(List<RecommendTopic> topics) {
		fragment.bindTopics(topics);
	}

	@Override
	public void onFail(ErrorHandler error) {
	}
}
