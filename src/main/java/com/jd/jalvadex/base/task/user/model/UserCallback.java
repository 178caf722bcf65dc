package com.jd.jalvadex.base.task.user.model;

/**
 * Answer of User.get: the signed-in user, or none.
 */
public interface UserCallback {
    void onLoggedIn(User user);

    void onLoggedOut();
}
