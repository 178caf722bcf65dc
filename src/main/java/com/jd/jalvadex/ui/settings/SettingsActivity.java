/*
 * Hosts a SettingsFragment as its content through the base class's createContentFragment hook.
 */
package com.jd.jalvadex.ui.settings;

import com.jd.jalvadex.ui.common.ActionBarSupportActivity;
import com.jd.jalvadex.ui.common.BaseFragment;

public class SettingsActivity extends ActionBarSupportActivity {
	@Override
	protected BaseFragment createContentFragment() {
		return new SettingsFragment();
	}
}
