/*
 * A ViewPager whose touch interception tolerates IllegalArgumentException and
 * ArrayIndexOutOfBoundsException thrown by the standard ViewPager implementation.
 */
package com.jd.jalvadex.ui.info.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager { 
	
	public HackyViewPager(Context context, AttributeSet attrs) { 
		super(context, attrs);
	}

	public HackyViewPager(Context context) { 
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) { 
		// When either exception is caught it is logged and false is returned, so the pager does
		// not take over that touch event and the child view keeps it.
		boolean ret = false;
		try {
			ret = super.onInterceptTouchEvent(ev);
		} catch(IllegalArgumentException e) {
			Log.e("HackyViewPager", "hacky viewpager error1");
		} catch(ArrayIndexOutOfBoundsException e) {
			Log.e("HackyViewPager", "hacky viewpager error2");
		}
		return ret;
	}
}
