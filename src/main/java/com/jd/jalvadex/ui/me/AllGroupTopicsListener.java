/*
 * Takes a loaded list of groups and puts it on the activity's list; success or failure, the
 * pull-to-refresh spinner is stopped.
 */
package com.jd.jalvadex.ui.me;

import com.jd.jalvadex.base.task.DefaultCallback;
import com.jd.jalvadex.base.task.me.model.AllTopic;

import java.util.List;

/** Shows the groups on the AllGroupActivity's list. */
class AllGroupTopicsListener extends DefaultCallback<List<AllTopic>> {
	private final AllGroupActivity activity;

	AllGroupTopicsListener(AllGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(List<AllTopic> topics, String tip) {
		// Clearing first makes each load replace the list rather than add to it, so a refresh
		// never shows a group twice.
		activity.allTopics.clear();
		activity.allTopics.addAll(topics);
		activity.allGroupAdapter.notifyDataSetChanged();
		activity.lvPullListview.onRefreshComplete();
	}

	@Override
	public void onFailure(String code, String msg) {
		activity.lvPullListview.onRefreshComplete();
	}
}
