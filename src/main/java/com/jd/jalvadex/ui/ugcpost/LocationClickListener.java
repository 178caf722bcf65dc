/*
 * Forwards a debounced click to the post screen's onClick_tv_location; the binder argument is not
 * stored.
 */
package com.jd.jalvadex.ui.ugcpost;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Opens the place picker.
 */
class LocationClickListener extends DebouncingOnClickListener {
	final UGCPostActivity target;

	LocationClickListener(UGCPostActivity$$ViewBinder<?> binder, UGCPostActivity target) {
		this.target = target;
	}

	@Override
	public void doClick(View v) {
		target.onClick_tv_location();
	}
}
