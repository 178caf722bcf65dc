/*
 * Clips the image to a rounded rectangle covering the whole view before the normal image drawing
 * runs, so anything outside the rounded corners is cut off.
 */
package com.jd.jalvadex.ui.choice.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jd.jalvadex.R;

public class RoundImageView extends ImageView
{
	private float radius;

	/**
	 * Per-corner radii, used only when radius is 0.
	 */
	private float topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius;

	public RoundImageView(Context context)
	{
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);

		radius = a.getDimension(0, 0);
		topLeftRadius = a.getDimension(1, 0);
		topRightRadius = a.getDimension(2, 0);
		bottomLeftRadius = a.getDimension(3, 0);
		bottomRightRadius = a.getDimension(4, 0);

		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		Path path = new Path();
		int w = getWidth(), h = getHeight();

		// A nonzero radius rounds all four corners equally. Otherwise the array gives an x and a y
		// radius per corner, clockwise from top-left, and a corner left at 0 stays square.
		if (radius != 0)
			path.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
		else
			path.addRoundRect(new RectF(0, 0, w, h), new float[] { topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius }, Path.Direction.CW);

		// The clip must be set before super.onDraw so the image is drawn inside the path.
		canvas.clipPath(path);
		super.onDraw(canvas);
	}
}
