package com.jd.jalvadex.ui.me.adapter;

import android.view.View;

import com.jd.jalvadex.base.task.me.model.AllTopic;

/** Would open the topic's page (ui.topic), which is not in the build yet. */
class AllGroupItemClickListener implements View.OnClickListener {
	AllGroupItemClickListener(AllGroupAdapter adapter, AllTopic topic) {
	}

	@Override
	public void onClick(View v) {
	}
}
