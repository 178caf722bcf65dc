package com.jd.jalvadex.ui.settings;

import com.jd.jalvadex.base.account.AccountHelper;
import com.jalvadex.base.ui.dialog.ConfirmDialog;

/**
 * Logs out once the user confirms, and hides the logout button.
 */
class QuitConfirmListener implements ConfirmDialog.OnConfirmListener {
	final SettingsFragment fragment;

	QuitConfirmListener(SettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onConfirm(ConfirmDialog dialog) {
		AccountHelper.logout();
		fragment.updateQuitButton();
	}
}
