/*
 * Draws a countdown as three rounded boxes for hours, minutes and seconds, with a two-dot colon in
 * each gap between them, centred in the bounds. The setters only store texts, sizes and colours,
 * and draw reads them on each pass. The box width also sets the gap and the dot size. setAlpha and
 * setColorFilter apply to all three paints and then ask for a redraw.
 */
package com.jd.jalvadex.utils.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A countdown as a drawable: three boxes holding hours, minutes and seconds, with two points
 * (a colon) between each pair, drawn centred in the bounds.
 */
public class DateDrawable extends Drawable {

	/** Width and height of one digit box in pixels. */
	public int background_width = 40;
	public int background_height = 36;

	private String hour = "00";
	private String minute = "00";
	private String second = "00";

	private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF box = new RectF();
	private final Rect textBounds = new Rect();

	public DateDrawable() {
		backgroundPaint.setColor(Color.BLACK);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(24);
		pointPaint.setColor(Color.BLACK);
	}

	public void setHour(String hour) {
		this.hour = hour;
	}

	public void setMinute(String minute) {
		this.minute = minute;
	}

	public void setSecond(String second) {
		this.second = second;
	}

	public void setBackgroundColor(int color) {
		backgroundPaint.setColor(color);
	}

	public void setPointColor(int color) {
		pointPaint.setColor(color);
	}

	public void setTextColor(int color) {
		textPaint.setColor(color);
	}

	public void setTextSize(int size) {
		textPaint.setTextSize(size);
	}

	public void setBackgroundWidth(int width) {
		background_width = width;
	}

	public void setBackgroundHeight(int height) {
		background_height = height;
	}

	/** Gap between two boxes, where the colon is drawn. */
	private int gap() {
		// Half a box width, but at least 4 px: with the default width 40 the gap is 20.
		return Math.max(background_width / 2, 4);
	}

	@Override
	public int getIntrinsicWidth() {
		// Three boxes and two gaps: 3*40 + 2*20 = 160 px with the defaults.
		return background_width * 3 + gap() * 2;
	}

	@Override
	public int getIntrinsicHeight() {
		return background_height;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		// Centres the content. When the bounds are smaller than the intrinsic size, the offset
		// goes negative and the drawing spills out equally on both sides.
		float left = bounds.left + (bounds.width() - getIntrinsicWidth()) / 2f;
		float top = bounds.top + (bounds.height() - background_height) / 2f;
		String[] parts = {hour, minute, second};
		// The corner radius is a sixth of the box height, 6 px for the default 36.
		float radius = background_height / 6f;
		for (int i = 0; i < parts.length; i++) {
			// Box i starts i box widths and i gaps in: 0, 60 and 120 px with the defaults.
			float x = left + i * (background_width + gap());
			box.set(x, top, x + background_width, top + background_height);
			canvas.drawRoundRect(box, radius, radius, backgroundPaint);
			String text = parts[i] == null ? "" : parts[i];
			textPaint.getTextBounds(text, 0, text.length(), textBounds);
			// Puts the baseline half the glyph height below the box centre, so the digits appear
			// vertically centred.
			canvas.drawText(text, box.centerX(), box.centerY() + textBounds.height() / 2f, textPaint);
			if (i < parts.length - 1) {
				// Centres the dots in the gap after this box, at a third and two thirds of the
				// height. With the defaults they sit at x = 50 and 110, with radius 20/6, about
				// 3.3 px.
				float cx = x + background_width + gap() / 2f;
				float r = Math.max(gap() / 6f, 1.5f);
				canvas.drawCircle(cx, top + background_height / 3f, r, pointPaint);
				canvas.drawCircle(cx, top + background_height * 2 / 3f, r, pointPaint);
			}
		}
	}

	@Override
	public void setAlpha(int alpha) {
		backgroundPaint.setAlpha(alpha);
		textPaint.setAlpha(alpha);
		pointPaint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		backgroundPaint.setColorFilter(colorFilter);
		textPaint.setColorFilter(colorFilter);
		pointPaint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
