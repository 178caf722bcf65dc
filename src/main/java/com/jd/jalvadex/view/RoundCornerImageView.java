package com.jd.jalvadex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose content and background are clipped to a rectangle with rounded corners. The
 * radius is in pixels; 0 draws square corners, and half the view's width turns a square view into
 * a circle.
 */
public class RoundCornerImageView extends ImageView {

	/**
	 * Corner radius in pixels. Subclasses in this package may set it directly before the view
	 * is drawn.
	 */
	protected float rect_adius;

	private final Path clipPath = new Path();
	private final RectF clipRect = new RectF();

	public RoundCornerImageView(Context context) {
		super(context);
	}

	public RoundCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setRectAdius(float radius) {
		this.rect_adius = radius;
		invalidate();
	}

	@Override
	public void draw(Canvas canvas) {
		if (rect_adius <= 0) {
			super.draw(canvas);
			return;
		}
		int saveCount = canvas.save();
		clipRect.set(0, 0, getWidth(), getHeight());
		clipPath.reset();
		clipPath.addRoundRect(clipRect, rect_adius, rect_adius, Path.Direction.CW);
		canvas.clipPath(clipPath);
		super.draw(canvas);
		canvas.restoreToCount(saveCount);
	}
}
