package com.jd.jalvadex.ui.me.adapter;

import android.view.View;

import com.jd.jalvadex.base.task.me.model.CollectPostItem;

/** Shares the collected post in the clicked view's tag. */
class MultiShareClickListener implements View.OnClickListener {
	private final MyCollectPostAdapter adapter;

	MultiShareClickListener(MyCollectPostAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.fragment.share((CollectPostItem) v.getTag());
	}
}
