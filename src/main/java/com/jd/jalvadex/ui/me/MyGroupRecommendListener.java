/*
 * Passes loaded recommended groups to the fragment's adapter; a failed request leaves the adapter
 * as it was.
 */
package com.jd.jalvadex.ui.me;

import com.jd.jalvadex.base.task.DefaultCallback;
import com.jd.jalvadex.base.task.me.model.AllTopic;

import java.util.List;

/** Gives the recommended groups to the MyGroupFragment's adapter. */
class MyGroupRecommendListener extends DefaultCallback<List<AllTopic>> {
	private final MyGroupFragment fragment;

	MyGroupRecommendListener(MyGroupFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(List<AllTopic> topics, String tip) {
		// The adapter gets the whole list; this listener keeps nothing of it.
		fragment.myGroupAdapter.setAllTopics(topics);
	}

	@Override
	public void onFailure(String code, String msg) {
	}
}
