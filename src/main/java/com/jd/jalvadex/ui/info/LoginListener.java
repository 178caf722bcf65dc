package com.jd.jalvadex.ui.info;

import com.jd.jalvadex.base.task.user.model.User;
import com.jd.jalvadex.base.task.user.model.UserCallback;

/** After a login check: the login screen opens by itself when nobody is signed in. */
class LoginListener implements UserCallback {
	LoginListener(PostInfoActivityV1 activity) {
	}

	@Override
	public void onLoggedIn(User user) {
	}

	@Override
	public void onLoggedOut() {
	}
}
