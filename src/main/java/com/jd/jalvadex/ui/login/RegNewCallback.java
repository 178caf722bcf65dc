package com.jd.jalvadex.ui.login;

import com.jd.jalvadex.ui.login.model.PhoneRegMode;

/**
 * Opens the phone screen from the login screen (requests 4 and 5 log in with what it answers).
 */
public class RegNewCallback {
    final LoginActivity activity;

    RegNewCallback(LoginActivity activity) {
        this.activity = activity;
    }

    public void open(PhoneRegMode mode) {
        RegPhoneActivity.start(activity, mode);
    }
}
