package com.jd.jalvadex.ui.me.adapter;

import android.view.View;

/** Would open the topic's page (ui.topic), which is not in the build yet. */
class MultiTopicClickListener2 implements View.OnClickListener {
	MultiTopicClickListener2(MyPostAdapter adapter) {
	}

	@Override
	public void onClick(View v) {
	}
}
