/*
 * Forwards a debounced click to the settings fragment's quitOut; the binder argument is not
 * stored.
 */
package com.jd.jalvadex.ui.settings;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Asks to log out.
 */
class QuitClickListener extends DebouncingOnClickListener {
	final SettingsFragment target;

	QuitClickListener(SettingsFragment$$ViewBinder<?> binder, SettingsFragment target) {
		this.target = target;
	}

	@Override
	public void doClick(View v) {
		target.quitOut();
	}
}
