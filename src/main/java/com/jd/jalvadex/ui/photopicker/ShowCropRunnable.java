/*
 * Lays a fresh crop frame over the fragment's current picture. It sizes the frame from the shown
 * bitmap size and the requested aspect, and centres it. It then replaces any frame already on the
 * crop view and records the new one as the fragment's cropArea.
 */
package com.jd.jalvadex.ui.photopicker;

import android.graphics.Rect;
import android.graphics.RectF;

import com.jd.jalvadex.ui.photopicker.crop.CropArea;

/** Puts the crop frame on the loaded picture: 4/5 of its shorter side, at the given aspect if any. */
class ShowCropRunnable implements Runnable {
	private final CropImageFragment fragment;

	ShowCropRunnable(CropImageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// Returns early when the screen is closing or no bitmap is held, leaving any earlier frame
		// in place.
		if (fragment.activity.isFinishing() || fragment.sourceBitmap == null || fragment.sourceBitmap.getBitmap() == null) {
			return;
		}
		int width = fragment.sourceBitmap.getWidth();
		int height = fragment.sourceBitmap.getHeight();
		int cropWidth = Math.min(width, height) * 4 / 5;
		int cropHeight = cropWidth;
		// Example: a 1000x800 picture at aspect 16:9 starts with a 640 square, then gets height
		// 640*9/16 = 360.
		if (fragment.aspectX != 0 && fragment.aspectY != 0) {
			if (fragment.aspectX > fragment.aspectY) {
				cropHeight = cropWidth * fragment.aspectY / fragment.aspectX;
			} else {
				cropWidth = cropHeight * fragment.aspectX / fragment.aspectY;
			}
		}
		RectF cropRect = new RectF((width - cropWidth) / 2f, (height - cropHeight) / 2f,
				(width + cropWidth) / 2f, (height + cropHeight) / 2f);
		CropArea area = new CropArea(fragment.cropView, fragment.cropView.getUnrotatedMatrix(),
				new Rect(0, 0, width, height), cropRect, fragment.aspectX != 0 && fragment.aspectY != 0);
		fragment.cropView.cropAreas.clear();
		fragment.cropView.addCropArea(area);
		fragment.cropArea = area;
	}
}
