/*
 * Forwards a debounced click to the post screen's onClick_iv_close_tip; the binder argument is not
 * stored.
 */
package com.jd.jalvadex.ui.ugcpost;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Closes the tip.
 */
class CloseTipClickListener extends DebouncingOnClickListener {
	final UGCPostActivity target;

	CloseTipClickListener(UGCPostActivity$$ViewBinder<?> binder, UGCPostActivity target) {
		this.target = target;
	}

	@Override
	public void doClick(View v) {
		target.onClick_iv_close_tip();
	}
}
