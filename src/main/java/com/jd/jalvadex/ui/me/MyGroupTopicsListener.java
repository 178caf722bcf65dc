package com.jd.jalvadex.ui.me;

import com.jd.jalvadex.base.task.DefaultCallback;
import com.jd.jalvadex.base.task.me.model.MyTopic;

import java.util.List;

/** Shows the joined groups on the MyGroupFragment's list (page 1 replaces it), then asks for the recommended ones. */
class MyGroupTopicsListener extends DefaultCallback<List<MyTopic>> {
	private final MyGroupFragment fragment;

	MyGroupTopicsListener(MyGroupFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(List<MyTopic> topics, String tip) {
		if (fragment.page == 1) {
			fragment.myTopics.clear();
		}
		fragment.myTopics.addAll(topics);
		fragment.myGroupAdapter.notifyDataSetChanged();
		fragment.lv_pullListview.onRefreshComplete();
		fragment.loadAllGroups();
	}

	@Override
	public void onFailure(String code, String msg) {
		fragment.page = Math.max(1, fragment.page - 1);
		fragment.lv_pullListview.onRefreshComplete();
	}
}
