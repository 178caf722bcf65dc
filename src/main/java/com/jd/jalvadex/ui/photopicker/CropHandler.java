package com.jd.jalvadex.ui.photopicker;

import android.os.Handler;
import android.os.Looper;

/** The crop screen's handler on the main thread; background jobs post their results to it. */
class CropHandler extends Handler {
	private final CropImageFragment fragment;

	CropHandler(CropImageFragment fragment) {
		super(Looper.getMainLooper());
		this.fragment = fragment;
	}
}
