package com.jd.jalvadex.ui.me.adapter;

import android.view.View;

/** Opens the item menu for the long-clicked row's post. */
class SingleItemLongClickListener2 implements View.OnLongClickListener {
	private final MyPostAdapter adapter;

	SingleItemLongClickListener2(MyPostAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onLongClick(View v) {
		adapter.fragment.showItemMenu(((MyPostAdapter.SingleFrontViewHolder) v.getTag()).post);
		return true;
	}
}
