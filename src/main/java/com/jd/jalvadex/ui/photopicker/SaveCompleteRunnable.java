package com.jd.jalvadex.ui.photopicker;

import android.graphics.Bitmap;

/** After a crop is written: ends the crop and moves to the next picture. */
class SaveCompleteRunnable implements Runnable {
	private final CropImageFragment fragment;
	private final Bitmap bitmap;

	SaveCompleteRunnable(CropImageFragment fragment, Bitmap bitmap) {
		this.fragment = fragment;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		CropImageActivity.cropping = false;
		fragment.cropArea = null;
		fragment.cropNext();
	}
}
