package com.jd.jalvadex.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager whose scroll state is readable from outside: mScrollState is SCROLL_STATE_IDLE (0),
 * SCROLL_STATE_DRAGGING (1) or SCROLL_STATE_SETTLING (2). It follows every state change, so
 * onPageScrolled of a listener sees the state the scroll runs in.
 */
public class ExtViewPager extends ViewPager {

	public int mScrollState = SCROLL_STATE_IDLE;

	/**
	 * The pager's page callbacks; an implementation can be set with setOnPageChangeListener.
	 */
	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
	}

	public ExtViewPager(Context context) {
		super(context);
		init();
	}

	public ExtViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				mScrollState = state;
			}
		});
	}
}
