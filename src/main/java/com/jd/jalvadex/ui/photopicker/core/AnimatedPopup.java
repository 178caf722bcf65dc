/*
 * Loads an animation from a resource id and plays it on a given view; build must run before start,
 * because start uses the animation that build loaded.
 */
package com.jd.jalvadex.ui.photopicker.core;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/** Plays an animation resource on the album popup. */
public class AnimatedPopup {
	private final Context context;
	private final int animRes;
	private Animation animation;

	public AnimatedPopup(Context context, int animRes) {
		this.context = context;
		this.animRes = animRes;
	}

	public AnimatedPopup build() {
		animation = AnimationUtils.loadAnimation(context, animRes);
		return this;
	}

	public void start(View view) {
		view.startAnimation(animation);
	}
}
