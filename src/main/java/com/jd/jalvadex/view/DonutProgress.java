/*
 * onDraw rebuilds the ring from max and progress on every draw, and both setters invalidate so
 * changes are redrawn. The ring is a square in the smaller dimension, centred in the view, with a
 * stroke 4dp wide.
 */
package com.jd.jalvadex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring progress: a grey ring with the done part drawn over it clockwise from the top.
 */
public class DonutProgress extends View {

	private final Paint unfinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint finishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF ring = new RectF();
	private int max = 100;
	private int progress;

	public DonutProgress(Context context) {
		this(context, null);
	}

	public DonutProgress(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DonutProgress(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Converts 4dp to pixels; at density 2 this is 8px.
		float stroke = 4 * getResources().getDisplayMetrics().density;
		unfinishedPaint.setStyle(Paint.Style.STROKE);
		unfinishedPaint.setStrokeWidth(stroke);
		unfinishedPaint.setColor(Color.parseColor("#e5e5e5"));
		finishedPaint.setStyle(Paint.Style.STROKE);
		finishedPaint.setStrokeWidth(stroke);
		finishedPaint.setColor(Color.parseColor("#ee4141"));
	}

	/** The value of a full ring; values of 0 or less are ignored. */
	public void setMax(int max) {
		if (max > 0) {
			this.max = max;
			invalidate();
		}
	}

	/** The done part, kept within 0 and max. */
	public void setProgress(int progress) {
		// Clamped against the max in force now, so set max first: with max 100, setProgress(150)
		// stores 100, and a later setMax(200) then draws half a ring.
		this.progress = Math.max(0, Math.min(progress, max));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Inset by half the stroke so the stroke isn't clipped at the edges. In a 200×100 view
		// with an 8px stroke, size is 100 and the ring spans 54..146 by 4..96.
		float inset = finishedPaint.getStrokeWidth() / 2;
		float size = Math.min(getWidth(), getHeight());
		float left = (getWidth() - size) / 2 + inset;
		float top = (getHeight() - size) / 2 + inset;
		ring.set(left, top, left + size - inset * 2, top + size - inset * 2);
		canvas.drawArc(ring, 0, 360, false, unfinishedPaint);
		// Sweep is progress/max of 360 degrees: 25 of 100 gives 90, from the top to three o'clock.
		// max is never 0, since it starts at 100 and setMax rejects values of 0 or less.
		canvas.drawArc(ring, -90, 360f * progress / max, false, finishedPaint);
	}
}
