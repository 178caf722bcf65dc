package com.jd.jalvadex.base.util;

import android.graphics.Bitmap;

public class BitmapUtil {

	/** bitmap scaled to width, keeping its aspect ratio. */
	public static Bitmap scaleToWidth(Bitmap bitmap, int width) {
		int height = Math.max(1, bitmap.getHeight() * width / Math.max(1, bitmap.getWidth()));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
