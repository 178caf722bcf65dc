/*
 * Forwards a debounced click to the settings fragment's clickAboutUs; the binder argument is not
 * stored.
 */
package com.jd.jalvadex.ui.settings;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Opens the about screen.
 */
class AboutUsClickListener extends DebouncingOnClickListener {
	final SettingsFragment target;

	AboutUsClickListener(SettingsFragment$$ViewBinder<?> binder, SettingsFragment target) {
		this.target = target;
	}

	@Override
	public void doClick(View v) {
		target.clickAboutUs();
	}
}
