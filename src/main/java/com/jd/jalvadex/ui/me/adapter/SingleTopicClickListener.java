package com.jd.jalvadex.ui.me.adapter;

import android.view.View;

/** Would open the topic's page (ui.topic), which is not in the build yet. */
class SingleTopicClickListener implements View.OnClickListener {
	SingleTopicClickListener(MyCollectPostAdapter adapter) {
	}

	@Override
	public void onClick(View v) {
	}
}
