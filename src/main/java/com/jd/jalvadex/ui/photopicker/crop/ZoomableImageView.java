/*
 * Displays a bitmap through a base matrix composed with a supplementary matrix. The base matrix
 * applies the bitmap's rotate matrix and fits the picture centred into the view. The supplementary
 * matrix holds zoom and pan in view pixels. setRecyclableBitmap defers itself until the view has a
 * width, and hands the replaced bitmap to the Recycler. onLayout refits the base matrix and keeps
 * the supplementary one. Animated zooms go through onZoom, which clamps to maxZoom and re-centres,
 * and every move ends in onScroll.
 */
package com.jd.jalvadex.ui.photopicker.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a picture fitted into the view (base matrix) with the user's zoom and pan on top (supp
 * matrix). Zooms go through onZoom and moves through onScroll, so subclasses can follow them.
 */
public class ZoomableImageView extends ImageView {

	/** Frees a bitmap the view replaced. */
	public interface Recycler {
		void recycle(Bitmap bitmap);
	}

	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	private final float[] values = new float[9];
	private final Handler handler = new Handler(Looper.getMainLooper());
	private RecyclableBitmap displayed;
	private Recycler recycler;
	/**
	 * A setRecyclableBitmap call that waits for the first layout; a later deferred call replaces
	 * it, so only the last one runs.
	 */
	private Runnable onLayoutRunnable;
	private float maxZoom = 1f;

	public ZoomableImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	public ZoomableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	public ZoomableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScaleType(ScaleType.MATRIX);
	}

	public void setRecycler(Recycler recycler) {
		this.recycler = recycler;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The field is cleared before running, so if the view still has no width and the call
		// defers itself again, the new runnable survives.
		Runnable r = onLayoutRunnable;
		if (r != null) {
			onLayoutRunnable = null;
			r.run();
		}
		if (displayed != null && displayed.getBitmap() != null) {
			baseMatrix(displayed, baseMatrix, true);
			setImageMatrix(getImageViewMatrix());
		}
	}

	public void clear() {
		setRecyclableBitmap(null, true);
	}

	/** Shows the bitmap fitted into the view; resetSupp drops the zoom and pan. */
	public void setRecyclableBitmap(final RecyclableBitmap bitmap, final boolean resetSupp) {
		if (getWidth() <= 0) {
			onLayoutRunnable = new Runnable() {
				@Override
				public void run() {
					setRecyclableBitmap(bitmap, resetSupp);
				}
			};
			return;
		}
		Bitmap old = displayed == null ? null : displayed.getBitmap();
		Bitmap shown = bitmap == null ? null : bitmap.getBitmap();
		if (shown != null) {
			baseMatrix(bitmap, baseMatrix, true);
		} else {
			baseMatrix.reset();
		}
		setImageBitmap(shown);
		// The new bitmap is set first, so the view no longer shows the old one when it is freed;
		// the same bitmap passed again is never recycled.
		if (old != null && old != shown && recycler != null && !old.isRecycled()) {
			recycler.recycle(old);
		}
		displayed = bitmap;
		CropState.current = shown == null ? null : CropState.Shown;
		if (resetSupp) {
			suppMatrix.reset();
		}
		setImageMatrix(getImageViewMatrix());
		// Allows zoom up to four times the bitmap-to-view ratio on the larger side, and at least
		// 1. A 4000x3000 bitmap in a 1000x1000 view gives max(4, 3) * 4 = 16; a 200x200 one gives
		// 0.8, raised to 1.
		maxZoom = shown == null ? 1f : Math.max(1f, Math.max((float) bitmap.getWidth() / getWidth(),
				(float) bitmap.getHeight() / getHeight()) * 4f);
	}

	/** Fits the bitmap into the view, at most 3 times enlarged, centred. */
	private void baseMatrix(RecyclableBitmap bitmap, Matrix matrix, boolean includeRotation) {
		float w = bitmap.getWidth();
		float h = bitmap.getHeight();
		// The fit scale is the smaller of the width and height ratios, capped at 3. A 4000x3000
		// picture in 1080x1920 gives 0.27, centred with a top offset of (1920 - 810) / 2 = 555.
		float scale = Math.min(Math.min(getWidth() / w, 3f), Math.min(getHeight() / h, 3f));
		matrix.reset();
		if (includeRotation) {
			matrix.postConcat(bitmap.getRotateMatrix());
		}
		matrix.postScale(scale, scale);
		matrix.postTranslate((getWidth() - w * scale) / 2f, (getHeight() - h * scale) / 2f);
	}

	private Matrix getImageViewMatrix() {
		displayMatrix.set(baseMatrix);
		// Base first, then supp, so zoom and pan act in view pixels on the fitted picture; the
		// shared displayMatrix is overwritten on each call.
		displayMatrix.postConcat(suppMatrix);
		return displayMatrix;
	}

	/** Maps picture coordinates (as shown, rotation left out) to view coordinates. */
	public Matrix getUnrotatedMatrix() {
		Matrix unrotated = new Matrix();
		if (displayed != null && displayed.getBitmap() != null) {
			baseMatrix(displayed, unrotated, false);
		}
		unrotated.postConcat(suppMatrix);
		return unrotated;
	}

	public float getScale() {
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/** Moves the picture so it fills or is centred in the view along the given axes. */
	public void center(boolean horizontal, boolean vertical) {
		if (displayed == null || displayed.getBitmap() == null) {
			return;
		}
		RectF rect = new RectF(0, 0, displayed.getBitmap().getWidth(), displayed.getBitmap().getHeight());
		getImageViewMatrix().mapRect(rect);
		float dx = 0;
		float dy = 0;
		if (vertical) {
			if (rect.height() < getHeight()) {
				dy = (getHeight() - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < getHeight()) {
				dy = getHeight() - rect.bottom;
			}
		}
		if (horizontal) {
			if (rect.width() < getWidth()) {
				dx = (getWidth() - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				dx = -rect.left;
			} else if (rect.right < getWidth()) {
				dx = getWidth() - rect.right;
			}
		}
		if (dx != 0 || dy != 0) {
			onScroll(dx, dy);
		}
	}

	public void panBy(int dx, int dy) {
		onScroll(dx, dy);
	}

	/** Zooms to the scale around the point over durationMs. */
	public void zoomTo(final float scale, final float centerX, final float centerY, final float durationMs) {
		// Linear in wall-clock milliseconds: going from 1 to 3 over 200 ms gives a step of 0.01,
		// so a frame at 50 ms asks for 1.5.
		final float step = (scale - getScale()) / durationMs;
		final float oldScale = getScale();
		final long start = System.currentTimeMillis();
		handler.post(new Runnable() {
			@Override
			public void run() {
				float t = Math.min(durationMs, System.currentTimeMillis() - start);
				onZoom(oldScale + step * t, centerX, centerY);
				if (t < durationMs) {
					handler.post(this);
				}
			}
		});
	}

	protected void onZoom(float scale, float centerX, float centerY) {
		// Turns the absolute scale into a ratio against the current one; at scale 2, asking for 3
		// posts a factor of 1.5 about the point.
		float delta = Math.min(scale, maxZoom) / getScale();
		suppMatrix.postScale(delta, delta, centerX, centerY);
		setImageMatrix(getImageViewMatrix());
		center(true, true);
	}

	protected void onScroll(float dx, float dy) {
		suppMatrix.postTranslate(dx, dy);
		setImageMatrix(getImageViewMatrix());
	}
}
