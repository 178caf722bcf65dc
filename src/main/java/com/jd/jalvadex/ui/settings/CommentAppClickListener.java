/*
 * Forwards a debounced click to the settings fragment's clickCommentApp; the binder argument is
 * not stored.
 */
package com.jd.jalvadex.ui.settings;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Rates the app in a market.
 */
class CommentAppClickListener extends DebouncingOnClickListener {
	final SettingsFragment target;

	CommentAppClickListener(SettingsFragment$$ViewBinder<?> binder, SettingsFragment target) {
		this.target = target;
	}

	@Override
	public void doClick(View v) {
		target.clickCommentApp();
	}
}
