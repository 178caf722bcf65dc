/*
 * Raises the host activity's animationLocked flag when the show animation starts and lowers it
 * when it ends, so the flag stays true only while the bar slides in.
 */
package com.jd.jalvadex.ui.common;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * Locks the header animation while the bar slides in.
 */
class ActionBarShowListener extends AnimatorListenerAdapter {
	private final ActionBarSupportActivity activity;

	ActionBarShowListener(ActionBarSupportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		activity.animationLocked = true;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		activity.animationLocked = false;
	}
}
