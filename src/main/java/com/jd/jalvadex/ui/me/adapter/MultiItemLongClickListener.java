package com.jd.jalvadex.ui.me.adapter;

import android.view.View;

/** Opens the item menu for the long-clicked row's collected post. */
class MultiItemLongClickListener implements View.OnLongClickListener {
	private final MyCollectPostAdapter adapter;

	MultiItemLongClickListener(MyCollectPostAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onLongClick(View v) {
		adapter.fragment.showItemMenu(((MyCollectPostAdapter.MutilFrontViewHolder) v.getTag()).item);
		return true;
	}
}
