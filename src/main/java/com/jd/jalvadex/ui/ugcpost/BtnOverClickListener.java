/*
 * Forwards a debounced click to the post screen's onClick_btn_over; the binder argument is not
 * stored.
 */
package com.jd.jalvadex.ui.ugcpost;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Sends the post.
 */
class BtnOverClickListener extends DebouncingOnClickListener {
	final UGCPostActivity target;

	BtnOverClickListener(UGCPostActivity$$ViewBinder<?> binder, UGCPostActivity target) {
		this.target = target;
	}

	@Override
	public void doClick(View v) {
		target.onClick_btn_over();
	}
}
