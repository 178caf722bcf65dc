/*
 * Carries one cropped bitmap and, when run, passes it to the fragment's writeCroppedBitmap, where
 * the actual writing happens.
 */
package com.jd.jalvadex.ui.photopicker;

import android.graphics.Bitmap;

/** Writes the cropped picture in the background. */
class SaveTask implements Runnable {
	private final CropImageFragment fragment;
	private final Bitmap bitmap;

	SaveTask(CropImageFragment fragment, Bitmap bitmap) {
		this.fragment = fragment;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		fragment.writeCroppedBitmap(bitmap);
	}
}
