package com.jd.jalvadex.ui.login;

/**
 * One second of the wait before another SMS code.
 */
class CountdownRunnable implements Runnable {
    final RegPhoneActivity activity;
    final long seconds;

    CountdownRunnable(RegPhoneActivity activity, long seconds) {
        this.activity = activity;
        this.seconds = seconds;
    }

    @Override
    public void run() {
        activity.startCountdown(seconds - 1);
    }
}
