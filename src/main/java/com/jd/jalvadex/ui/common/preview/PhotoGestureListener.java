/*
 * Closes the preview on a confirmed single tap, which the detector reports only once a double tap
 * is ruled out, and returns true to consume it.
 */
package com.jd.jalvadex.ui.common.preview;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** A single tap closes the preview. */
class PhotoGestureListener extends GestureDetector.SimpleOnGestureListener {
	private final ViewPagePhoto activity;

	PhotoGestureListener(ViewPagePhoto activity) {
		this.activity = activity;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		activity.closePreview();
		return true;
	}
}
