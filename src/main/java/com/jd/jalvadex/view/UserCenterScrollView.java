/*
 * Lets the scroll view intercept a gesture only while it is more vertical than horizontal, which
 * leaves horizontal drags to its children. It also reports every event as handled from both
 * dispatchTouchEvent and onTouchEvent.
 */
package com.jd.jalvadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class UserCenterScrollView extends ScrollView {
	private float startY,startX;

	public UserCenterScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public UserCenterScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UserCenterScrollView(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int eventCode = ev.getActionMasked();
		// b marks events that may be intercepted. For those, the superclass still makes the final
		// decision; otherwise false keeps the event with the child.
		Boolean b = false;
		switch (eventCode) {
		case MotionEvent.ACTION_DOWN:
			startX = ev.getX();
			startY = ev.getY();
			b = true;
			break;
		case MotionEvent.ACTION_MOVE:
			float distanceY = Math.abs(ev.getY() - startY);
			float distanceX = Math.abs(ev.getX() - startX);
			// For example, a drag of 30 px across and 50 px down counts as vertical, so
			// interception is allowed.
			if(distanceX<distanceY){
				b = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			float distanceXX = Math.abs(ev.getX() - startX);
			float distanceYY = Math.abs(ev.getY() - startY);
			if(distanceXX<distanceYY){
				b = true;
			}
			break;
		}
		return b?super.onInterceptTouchEvent(ev):b;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		super.onTouchEvent(ev);
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		super.dispatchTouchEvent(ev);
		return true;
	}
}
