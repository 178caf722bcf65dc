/*
 * Wraps a bitmap with its rotation reduced modulo 360 and reports the displayed size, swapping
 * width and height for quarter turns.
 */
package com.jd.jalvadex.ui.photopicker.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/** A bitmap with the rotation it is shown at; sizes are those shown. */
public class RecyclableBitmap {
	private Bitmap bitmap;
	private final int rotation;

	public RecyclableBitmap(Bitmap bitmap, int rotation) {
		this.bitmap = bitmap;
		this.rotation = rotation % 360;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getRotation() {
		return rotation;
	}

	public Matrix getRotateMatrix() {
		Matrix matrix = new Matrix();
		if (bitmap != null && rotation != 0) {
			// Moves the bitmap's centre to the origin, rotates it, then moves it to the centre of
			// the rotated size; for example, a 400x300 bitmap at 90 ends up in a 300x400 box.
			matrix.preTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
			matrix.postRotate(rotation);
			matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
		}
		return matrix;
	}

	private boolean isOrientationChanged() {
		return (rotation / 90) % 2 != 0;
	}

	public int getWidth() {
		return bitmap == null ? 0 : isOrientationChanged() ? bitmap.getHeight() : bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap == null ? 0 : isOrientationChanged() ? bitmap.getWidth() : bitmap.getHeight();
	}

	public void recycle() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
}
