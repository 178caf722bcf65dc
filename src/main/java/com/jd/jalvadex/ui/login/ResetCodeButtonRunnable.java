package com.jd.jalvadex.ui.login;

/**
 * The wait is over: the get-code button takes the colour of the typed phone again.
 */
class ResetCodeButtonRunnable implements Runnable {
    final RegPhoneActivity activity;

    ResetCodeButtonRunnable(RegPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.canGetCode = true;
        activity.refreshGetCodeColor(activity.verify_phone_phone_number_editText.getText().toString());
    }
}
