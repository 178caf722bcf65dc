package com.jd.jalvadex.ui.me.adapter;

import android.view.View;

import com.jd.jalvadex.base.task.me.model.AllTopic;

/** Would join the group; the code has no request for it. */
class AllGroupAddClickListener implements View.OnClickListener {
	AllGroupAddClickListener(AllGroupAdapter adapter, AllTopic topic, AllGroupAdapter.ViewHolder holder) {
	}

	@Override
	public void onClick(View v) {
	}
}
