package com.jd.jalvadex.ui.login;

import android.view.View;

import com.jalvadex.base.ui.view.SoftInputState;

/**
 * Hides the top of the login screen while the soft keyboard shows, so the form stays in view.
 */
class SoftInputListener implements com.jalvadex.base.ui.view.SoftInputListener {
    final LoginActivity activity;

    SoftInputListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSoftInputStateChanged(SoftInputState state) {
        activity.login_top_lay.setVisibility(state == SoftInputState.show ? View.GONE : View.VISIBLE);
    }
}
