/*
 * Keeps one crop frame in picture coordinates and mirrors it into view pixels in drawRect through
 * its own copy of the view matrix. The view finds the touched part with getHit, passes finger
 * movement with that code to handleMotion, and paints with draw. getScaledRect maps the frame to
 * the full-size picture.
 */
package com.jd.jalvadex.ui.photopicker.crop;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * The crop frame on a picture: cropRect in picture coordinates, drawRect where it shows in the
 * view. Touches move it (hit 32) or drag its edges (2 left, 4 right, 8 top, 16 bottom); 1 is no hit.
 */
public class CropArea {
	static final int GROW_NONE = 1;
	static final int GROW_LEFT = 2;
	static final int GROW_RIGHT = 4;
	static final int GROW_TOP = 8;
	static final int GROW_BOTTOM = 16;
	static final int MOVE = 32;
	private static final float HYSTERESIS = 20f;

	public Matrix matrix;
	public RectF cropRect;
	public Rect drawRect;
	private final View view;
	private final RectF imageRect;
	private final boolean fixedAspect;
	private final float aspect;
	private CropAction mode = CropAction.None;
	private final Paint outline = new Paint();
	private final Paint shade = new Paint();

	public CropArea(View view, Matrix matrix, Rect imageRect, RectF cropRect, boolean fixedAspect) {
		this.view = view;
		this.matrix = new Matrix(matrix);
		this.imageRect = new RectF(imageRect);
		this.cropRect = cropRect;
		this.fixedAspect = fixedAspect;
		// The ratio of the starting frame is kept for fixed-aspect growing; for example, 640x360
		// gives about 1.78.
		this.aspect = cropRect.width() / cropRect.height();
		outline.setColor(Color.WHITE);
		outline.setStyle(Paint.Style.STROKE);
		outline.setStrokeWidth(3f);
		shade.setColor(0x88000000);
		invalidate();
	}

	public boolean hasFocus() {
		return true;
	}

	public void setMode(CropAction mode) {
		if (mode != this.mode) {
			this.mode = mode;
			view.invalidate();
		}
	}

	/**
	 * draw and getHit read only drawRect, so this must run after every change to cropRect or
	 * matrix.
	 */
	public void invalidate() {
		RectF r = new RectF(cropRect);
		matrix.mapRect(r);
		drawRect = new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
	}

	/** Shades the picture outside the frame and outlines the frame. */
	public void draw(Canvas canvas) {
		int w = view.getWidth();
		int h = view.getHeight();
		canvas.drawRect(0, 0, w, drawRect.top, shade);
		canvas.drawRect(0, drawRect.bottom, w, h, shade);
		canvas.drawRect(0, drawRect.top, drawRect.left, drawRect.bottom, shade);
		canvas.drawRect(drawRect.right, drawRect.top, w, drawRect.bottom, shade);
		canvas.drawRect(drawRect, outline);
	}

	public int getHit(float x, float y) {
		Rect r = drawRect;
		// An edge counts when the touch lies within 20 pixels of it and inside the frame's span
		// widened by 20. Near the top-left corner both bits are set, giving 1|2|8 = 11.
		boolean vertical = y >= r.top - HYSTERESIS && y < r.bottom + HYSTERESIS;
		boolean horizontal = x >= r.left - HYSTERESIS && x < r.right + HYSTERESIS;
		int hit = GROW_NONE;
		if (Math.abs(r.left - x) < HYSTERESIS && vertical) {
			hit |= GROW_LEFT;
		}
		if (Math.abs(r.right - x) < HYSTERESIS && vertical) {
			hit |= GROW_RIGHT;
		}
		if (Math.abs(r.top - y) < HYSTERESIS && horizontal) {
			hit |= GROW_TOP;
		}
		if (Math.abs(r.bottom - y) < HYSTERESIS && horizontal) {
			hit |= GROW_BOTTOM;
		}
		// A move needs no edge hit and a touch inside the frame; it replaces the 1 rather than
		// adding to it.
		if (hit == GROW_NONE && r.contains((int) x, (int) y)) {
			hit = MOVE;
		}
		return hit;
	}

	/** Moves or grows the frame by a finger move of dx, dy view pixels. */
	public void handleMotion(int edge, float dx, float dy) {
		// Movement is converted to picture units by the ratio of frame sizes: a frame 400 wide
		// shown at 200 pixels doubles dx.
		dx *= cropRect.width() / drawRect.width();
		dy *= cropRect.height() / drawRect.height();
		if (edge == MOVE) {
			cropRect.offset(dx, dy);
			// The two offsets push the moved frame back inside the picture, left and top first,
			// then right and bottom.
			cropRect.offset(Math.max(0, imageRect.left - cropRect.left), Math.max(0, imageRect.top - cropRect.top));
			cropRect.offset(Math.min(0, imageRect.right - cropRect.right), Math.min(0, imageRect.bottom - cropRect.bottom));
		} else {
			// A drag on the left or top edge has its sign flipped so that outward means growth;
			// inset then grows both opposite sides by the same amount.
			float growX = (edge & (GROW_LEFT | GROW_RIGHT)) == 0 ? 0 : (edge & GROW_LEFT) != 0 ? -dx : dx;
			float growY = (edge & (GROW_TOP | GROW_BOTTOM)) == 0 ? 0 : (edge & GROW_TOP) != 0 ? -dy : dy;
			if (fixedAspect) {
				if (growX != 0) {
					growY = growX / aspect;
				} else {
					growX = growY * aspect;
				}
			}
			RectF r = new RectF(cropRect);
			r.inset(-growX, -growY);
			// A change that would shrink the frame below 25 picture units or take it outside the
			// picture is dropped entirely.
			if (r.width() >= 25 && r.height() >= 25 && imageRect.contains(r)) {
				cropRect.set(r);
			}
		}
		invalidate();
		view.invalidate();
	}

	/** The frame in the picture's full size, which was loaded at 1/sampleSize. */
	public Rect getScaledRect(int sampleSize) {
		return new Rect((int) (cropRect.left * sampleSize), (int) (cropRect.top * sampleSize),
				(int) (cropRect.right * sampleSize), (int) (cropRect.bottom * sampleSize));
	}
}
