/*
 * Passes the PostItem kept as the clicked view's tag straight to the fragment's share; a tag of
 * another type fails the cast.
 */
package com.jd.jalvadex.ui.me.adapter;

import android.view.View;

import com.jd.jalvadex.base.task.me.model.PostItem;

/** Shares the post in the clicked view's tag. */
class SingleItemShareListener implements View.OnClickListener {
	private final MyPostAdapter adapter;

	SingleItemShareListener(MyPostAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.fragment.share((PostItem) v.getTag());
	}
}
