/*
 * On each pinch step scales the current page's picture and sets the activity's hasScaled flag.
 */
package com.jd.jalvadex.ui.common.preview;

import android.view.ScaleGestureDetector;

/** A pinch scales the current picture. */
class PhotoScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
	private final ViewPagePhoto activity;

	PhotoScaleListener(ViewPagePhoto activity) {
		this.activity = activity;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		activity.getCurrentFragment().scaleBy(detector.getScaleFactor());
		activity.hasScaled = true;
		// Returning true consumes the step, so the next factor is relative to this one, matching
		// scaleBy's multiplication.
		return true;
	}
}
