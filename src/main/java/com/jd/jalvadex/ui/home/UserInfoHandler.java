package com.jd.jalvadex.ui.home;

import com.jd.jalvadex.base.task.user.model.User;
import com.jd.jalvadex.base.task.user.model.UserCallback;

/** The user after a return with result 3232; signed out, the me badge goes. */
class UserInfoHandler implements UserCallback {
	private final HomeActivity activity;

	UserInfoHandler(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoggedIn(User user) {
	}

	@Override
	public void onLoggedOut() {
		activity.updateBadge(BadgeTab.ME, null);
	}
}
