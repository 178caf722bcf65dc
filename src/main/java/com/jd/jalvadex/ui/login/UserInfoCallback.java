package com.jd.jalvadex.ui.login;

import com.jd.jalvadex.base.task.ErrorHandler;
import com.jd.jalvadex.base.task.HttpCallback;
import com.jd.jalvadex.base.task.user.model.User;

/**
 * Answer of the user info sent after login; the login screen is already closing, so nothing shows.
 */
class UserInfoCallback implements HttpCallback<User> {
    UserInfoCallback(LoginActivity activity) {
    }

    @Override
    public void onSuc(User user) {
    }

    @Override
    public void onFail(ErrorHandler e) {
    }
}
