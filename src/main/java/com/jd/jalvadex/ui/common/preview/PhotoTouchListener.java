package com.jd.jalvadex.ui.common.preview;

import android.view.MotionEvent;
import android.view.View;

/** Passes the pager's touches to the pinch and tap detectors; the pager still pages. */
class PhotoTouchListener implements View.OnTouchListener {
	private final ViewPagePhoto activity;

	PhotoTouchListener(ViewPagePhoto activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (activity.scaleDetector != null) {
			activity.scaleDetector.onTouchEvent(event);
		}
		activity.gestureDetector.onTouchEvent(event);
		return false;
	}
}
