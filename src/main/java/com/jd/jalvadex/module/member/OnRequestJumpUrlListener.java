package com.jd.jalvadex.module.member;

/**
 * Result of ClientUtils.requestJumpUrl: the address to open as the logged-in user, or why there is
 * none.
 */
public interface OnRequestJumpUrlListener {

    void onJumpSuccess(String url);

    void onJumpError(String err);
}
