package com.jd.jalvadex.ui.home;

import android.view.View;

/** A tap on the choice tab while it shows scrolls the list to the top. */
class ChoiceTabClickListener implements View.OnClickListener {
	private final HomeActivity activity;

	ChoiceTabClickListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.getCurrentTab() == HomeTab.CHOICE) {
			activity.choiceFragment.scrollToTop();
		}
	}
}
