/*
 * Keeps a tag's position as fractions of a limit area, given in the parent's pixel coordinates. It
 * applies that position as RelativeLayout margins, so its layout params must be RelativeLayout
 * ones. setPos and refreshPosition turn fractions into margins, and getPos turns the current
 * margins back into a PictureTag. Touch drags move the margins freely. On release, a top-left
 * corner outside the area is reported to the ObserverListener, and the view is not moved back.
 */
package com.jd.jalvadex.ui.ugcpost.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.jalvadex.ui.ugcpost.model.PictureTag;
import com.jalvadex.base.util.DensityUtil;

/**
 * A tag shown on a picture; dragged within its area, dropped outside it is given up (ObserverListener).
 * Its position is kept as fractions of the area.
 */
public class PictureTagView extends TextView {

	/** The tag was dropped outside its area: start and drop points, area width and height. */
	public interface ObserverListener {
		void over(float a, float b, float c, float d, float e, float f);
	}

	int areaLeft, areaRight, areaTop, areaBottom;
	float posX, posY;
	int direction;
	ObserverListener observerListener;
	/**
	 * The raw touch point and starting margins at ACTION_DOWN; each move is an offset from them.
	 */
	float downX, downY, startX, startY;

	public PictureTagView(Context context) {
		super(context);
	}

	public void initView() {
		setTextColor(Color.WHITE);
		setBackgroundColor(0x99000000);
		int padding = DensityUtil.dip2px(getContext(), 6);
		setPadding(padding, padding / 2, padding, padding / 2);
		setTextSize(12);
	}

	public void setDesc(String desc) {
		setText(desc);
	}

	public void setLimitArea(int left, int right, int top, int bottom) {
		areaLeft = left;
		areaRight = right;
		areaTop = top;
		areaBottom = bottom;
	}

	public void setImageBounds(int left, int right, int top, int bottom) {
		setLimitArea(left, right, top, bottom);
	}

	public void setObserverListener(ObserverListener observerListener) {
		this.observerListener = observerListener;
	}

	/** The tag's text, position and direction. */
	public PictureTag getPos() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		// With no params or an empty area, the last stored fractions are kept. An area from 100 to
		// 500 with leftMargin 300 gives (300 - 100) / 400 = 0.5.
		if (params != null && areaRight > areaLeft && areaBottom > areaTop) {
			posX = (params.leftMargin - areaLeft) / (float) (areaRight - areaLeft);
			posY = (params.topMargin - areaTop) / (float) (areaBottom - areaTop);
		}
		PictureTag tag = new PictureTag();
		tag.setTitle(getText().toString());
		// Title and desc both carry the shown text.
		tag.setDesc(getText().toString());
		tag.setX(String.valueOf(posX));
		tag.setY(String.valueOf(posY));
		tag.setDirection(direction);
		return tag;
	}

	/** Places the tag at the tag's position; the view must be in a RelativeLayout. */
	public void setPos(PictureTag tag) {
		posX = parse(tag.getX());
		posY = parse(tag.getY());
		direction = tag.getDirection();
		refreshPosition();
	}

	public void refreshPosition() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		if (params == null) {
			return;
		}
		// The inverse of getPos: 0.5 in an area from 100 to 500 gives 100 + 200 = 300; the int
		// cast truncates.
		params.leftMargin = areaLeft + (int) (posX * (areaRight - areaLeft));
		params.topMargin = areaTop + (int) (posY * (areaBottom - areaTop));
		setLayoutParams(params);
	}

	private static float parse(String value) {
		try {
			// Null or unparsable text throws an exception that is caught below, giving position 0.
			return Float.parseFloat(value);
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Raw screen coordinates are used because the view itself moves during the drag,
				// which would shift view-relative ones.
				downX = event.getRawX();
				downY = event.getRawY();
				startX = params.leftMargin;
				startY = params.topMargin;
				return true;
			case MotionEvent.ACTION_MOVE:
				// A start margin of 120, down at raw 400 and moved to 450, gives 170.
				params.leftMargin = (int) (startX + event.getRawX() - downX);
				params.topMargin = (int) (startY + event.getRawY() - downY);
				setLayoutParams(params);
				return true;
			case MotionEvent.ACTION_UP:
				// Only the margins, the tag's top-left corner, are checked, so a tag can overhang
				// the right or bottom edge.
				if (observerListener != null && (params.leftMargin < areaLeft || params.leftMargin > areaRight
						|| params.topMargin < areaTop || params.topMargin > areaBottom)) {
					observerListener.over(startX, startY, params.leftMargin, params.topMargin,
							areaRight - areaLeft, areaBottom - areaTop);
				}
				return true;
		}
		return super.onTouchEvent(event);
	}
}
