package com.jd.jalvadex.ui.home;

import com.jd.jalvadex.base.task.ErrorHandler;
import com.jd.jalvadex.base.task.HttpCallback;

/** Shows the count of new choices on the choice tab's badge. */
class ChoiceInfoHandler implements HttpCallback<String> {
	private final HomeActivity activity;

	ChoiceInfoHandler(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuc(String newCount) {
		activity.updateBadge(BadgeTab.ONE_DAY, newCount);
	}

	@Override
	public void onFail(ErrorHandler error) {
	}
}
