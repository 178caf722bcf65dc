package com.jd.jalvadex.ui.me.adapter;

import android.view.View;

/** Would open the topic's page (ui.topic), which is not in the build yet. */
class MultiTopicClickListener implements View.OnClickListener {
	MultiTopicClickListener(MyCollectPostAdapter adapter) {
	}

	@Override
	public void onClick(View v) {
	}
}
