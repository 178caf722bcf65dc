package com.jd.jalvadex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * 头像/店铺图标
 * <p>
 * A network image (see EasyNetworkImageView) shown as a circle: content and background are
 * clipped to the largest circle centred in the view.
 */
public class EasyUserIconworkImageView extends EasyNetworkImageView {

	private final Path clipPath = new Path();

	public EasyUserIconworkImageView(Context context) {
		super(context);
	}

	public EasyUserIconworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EasyUserIconworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void draw(Canvas canvas) {
		int saveCount = canvas.save();
		clipPath.reset();
		clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		canvas.clipPath(clipPath);
		super.draw(canvas);
		canvas.restoreToCount(saveCount);
	}
}
