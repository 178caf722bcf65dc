/*
 * Extends ScrollView so a nested detail view can hand a downward pull at its top to a listener,
 * and an upward push at its bottom to its parent. dispatchTouchEvent tracks the last Y of each
 * gesture. It sets isTopEventBegan once the listener accepts a pull at scroll position 0, and
 * while that flag holds, moves go to aboveTop and onScrollChanged reports are withheld. Up or
 * cancel ends the gesture through touchEnd and releases the parent.
 */
package com.jd.jalvadex.view.vertical;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 包含滚动状态的ScrollView
 */
public class JalvadexScrollViewForDetail extends ScrollView {
	/**
	 * Y is updated on every move, so yInc is the step since the previous event, not since down.
	 */
	float mLastMotionX = 0;
	float mLastMotionY = 0;
	
	public JalvadexScrollViewForDetail(Context context) {
		super(context);
	}

	public JalvadexScrollViewForDetail(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JalvadexScrollViewForDetail(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	private OnScroll onScroll;

	public void setOnScroll(OnScroll onScroll) {
		this.onScroll = onScroll;
	}

	/**
	 * True while the listener is consuming a pull past the top; cleared on up or cancel.
	 */
	boolean isTopEventBegan = false;

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			mLastMotionY = event.getY();
			// Claims the gesture at its start so the parent does not intercept it.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves down, e.g. Y going from 300 to 312 gives 12.
			float yInc = event.getY() - mLastMotionY;
			mLastMotionY = event.getY();
			if (this.getScrollY() == 0) {
				// 如果已经到最顶部，开始接收events
				if (yInc > 0 && onScroll != null) {
					// The listener's return decides whether later moves belong to it; this event
					// still goes to ScrollView.
					isTopEventBegan = onScroll.aboveTop(yInc);
					return super.dispatchTouchEvent(event);
				}
			} else {
				// 如果已经在滚动，并且已经开始接收了，就继续下去。
				if (isTopEventBegan && onScroll != null) {
					isTopEventBegan = onScroll.aboveTop(yInc);
					// Once the view has scrolled off the top, moves go only to the listener; they
					// skip ScrollView.
					return true;
				}
			}
			// *if it is already in the end of the scroll view*
			if ((this.getChildAt(0).getMeasuredHeight()) <= (this.getScrollY() + this
					.getHeight()) && yInc < 0) {
				// Content bottom is reached (child height <= scrollY + height) and the finger
				// moves up, so the parent is released and fed the event directly.
				getParent().requestDisallowInterceptTouchEvent(false);
				((View) getParent()).onTouchEvent(event);// let the father scrollview to handle
				break;
			}
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isTopEventBegan && onScroll != null) {
				onScroll.touchEnd();
			}
			isTopEventBegan = false;
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		}
		try {
			// An exception during dispatch is logged and the event is reported as unhandled.
			return super.dispatchTouchEvent(event);
		} catch (Exception e) {
			Log.d("dispatchTouchEvent Ex:", String.valueOf(e.getLocalizedMessage()));
			return false;
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScroll != null && !isTopEventBegan) {// 除去滚动Top两个字
			onScroll.onScrollChanged(this, l, t, oldl, oldt);
		}
	}

	/**
	 * Nothing in this class calls scrollDown.
	 */
	public interface OnScroll {

		public void onScrollChanged(JalvadexScrollViewForDetail scrollView,
				int newX, int newY, int oldX, int oldY);

		public boolean aboveTop(float yDisplacement);

		public void touchEnd();

		public void scrollDown(float distance);
	}
}
