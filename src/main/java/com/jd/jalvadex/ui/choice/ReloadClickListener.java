/*
 * Each click on the button is passed straight to the target fragment's clickReload.
 */
package com.jd.jalvadex.ui.choice;

import android.view.View;

/** The reload button of the empty list. */
class ReloadClickListener implements View.OnClickListener {
	private final ChoiceFragment target;

	ReloadClickListener(ChoiceFragment$$ViewBinder<?> binder, ChoiceFragment target) {
		this.target = target;
	}

	@Override
	public void onClick(View v) {
		target.clickReload();
	}
}
