/*
 * Receives the result of the topics request. On success the topics go to the fragment's gallery.
 * Success and failure both call resumeGallery, so the gallery is not left paused.
 */
package com.jd.jalvadex.ui.choice;

import com.jd.jalvadex.base.task.ErrorHandler;
import com.jd.jalvadex.base.task.HttpCallback;
import com.jd.jalvadex.base.task.choice.model.Topic;

import java.util.List;

class TopicsCallback implements HttpCallback<List<Topic>> {
	private final ChoiceFragment fragment;

	TopicsCallback(ChoiceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuc(List<Topic> topics) {
		fragment.showTopics(topics);
		fragment.resumeGallery();
	}

	@Override
	public void onFail(ErrorHandler error) {
		fragment.resumeGallery();
	}
}
