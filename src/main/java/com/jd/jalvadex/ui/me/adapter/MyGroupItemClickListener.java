package com.jd.jalvadex.ui.me.adapter;

import android.view.View;

import com.jd.jalvadex.base.task.me.model.MyTopic;

/** Would open the topic's page (ui.topic), which is not in the build yet. */
class MyGroupItemClickListener implements View.OnClickListener {
	MyGroupItemClickListener(MyGroupAdapter adapter, boolean recommended, MyTopic topic) {
	}

	@Override
	public void onClick(View v) {
	}
}
