package com.jd.jalvadex.ui.choice;

import android.view.View;

/** A tap on a topic page of the gallery. */
class ClickListener implements View.OnClickListener {
	private final TopicFragment fragment;

	ClickListener(TopicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
	}
}
