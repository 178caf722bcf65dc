package com.jd.jalvadex.ui.login;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * Hides the faded-out form or background when its fade ends.
 */
class TabFadeOutListener extends AnimatorListenerAdapter {
    final View view;

    TabFadeOutListener(LoginActivity activity, View view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.setVisibility(View.GONE);
    }
}
