package com.jd.jalvadex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jd.jalvadex.R;

/**
 * Circular progress: a grey ring with a red arc that grows clockwise from the top as the progress
 * goes from 0 to 100. The percentage text is a separate view (see UpdateDialog).
 */
public class RoundProgressBar extends View {

	private static final int MAX = 100;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private final float ringWidth;
	private final int ringColor;
	private final int progressColor;
	private int progress;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		ringWidth = 4 * getResources().getDisplayMetrics().density;
		ringColor = getResources().getColor(R.color.divider);
		progressColor = getResources().getColor(R.color.btn_red);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ringWidth);
	}

	/** Progress from 0 to 100; values outside are clamped. */
	public synchronized void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(MAX, progress));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float half = ringWidth / 2;
		float size = Math.min(getWidth(), getHeight());
		float left = (getWidth() - size) / 2 + half;
		float top = (getHeight() - size) / 2 + half;
		oval.set(left, top, left + size - ringWidth, top + size - ringWidth);
		paint.setColor(ringColor);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(progressColor);
		canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);
	}
}
