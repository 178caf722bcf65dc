package com.jd.jalvadex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * RoundCornerImageView that keeps the aspect ratio set by setImageWidth and setImageHeight: it takes
 * the width its parent gives and makes its height width * imageHeight / imageWidth. The two values
 * only form the ratio, so 1 and 1 make a square. Until both are above 0 it measures like an
 * ImageView.
 */
public class ScaleImageView extends RoundCornerImageView {

	private int imageWidth;
	private int imageHeight;

	public ScaleImageView(Context context) {
		super(context);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageWidth(int w) {
		this.imageWidth = w;
		requestLayout();
	}

	public void setImageHeight(int h) {
		this.imageHeight = h;
		requestLayout();
	}

	/**
	 * The bitmap shown now, or null when the view shows no bitmap (nothing loaded yet, or a
	 * drawable that is not a bitmap).
	 */
	public Bitmap getCurrentBitmap() {
		Drawable drawable = getDrawable();
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		return null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (imageWidth <= 0 || imageHeight <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// With no width from the parent the view is imageWidth pixels wide.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? imageWidth
				: MeasureSpec.getSize(widthMeasureSpec);
		int height = (int) ((long) width * imageHeight / imageWidth);
		setMeasuredDimension(width, height);
	}
}
