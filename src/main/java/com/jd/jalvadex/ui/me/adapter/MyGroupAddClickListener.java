package com.jd.jalvadex.ui.me.adapter;

import android.view.View;

import com.jd.jalvadex.base.task.me.model.MyTopic;

/** Would join the group; the code has no request for it. */
class MyGroupAddClickListener implements View.OnClickListener {
	MyGroupAddClickListener(MyGroupAdapter adapter, MyTopic topic, MyGroupAdapter.ViewHolder holder) {
	}

	@Override
	public void onClick(View v) {
	}
}
