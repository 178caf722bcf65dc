/*
 * On a long click of a single-layout row, the adapter it was built with decides whether the
 * product or the collected post goes to that adapter's fragment menu.
 */
package com.jd.jalvadex.ui.me.adapter;

import android.view.View;

/** Opens the item menu for the long-clicked row's collected post or product. */
class SingleItemLongClickListener implements View.OnLongClickListener {
	private MyCollectPostAdapter postAdapter;
	private MyBabyAdapter babyAdapter;

	SingleItemLongClickListener(MyCollectPostAdapter adapter) {
		postAdapter = adapter;
	}

	SingleItemLongClickListener(MyBabyAdapter adapter) {
		babyAdapter = adapter;
	}

	@Override
	public boolean onLongClick(View v) {
		// babyAdapter is set only by the product constructor.
		if (babyAdapter != null) {
			babyAdapter.fragment.showItemMenu(((MyBabyAdapter.ViewHolder) v.getTag()).baby);
		} else {
			postAdapter.fragment.showItemMenu(((MyCollectPostAdapter.SingleFrontViewHolder) v.getTag()).item);
		}
		// Returning true consumes the long click.
		return true;
	}
}
