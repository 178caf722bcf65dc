/*
 * Animator listener that makes the login screen's bottom panel visible as its entrance animation
 * starts, so the panel is seen while it slides in.
 */
package com.jd.jalvadex.ui.login;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * Shows the bottom panel when it starts sliding in.
 */
class EntranceAnimatorListener extends AnimatorListenerAdapter {
    final LoginActivity activity;

    EntranceAnimatorListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        activity.login_bottom_lay.setVisibility(View.VISIBLE);
    }
}
