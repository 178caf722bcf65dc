package com.jd.jalvadex.view.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.jd.jalvadex.view.ExtViewPager;

import java.lang.reflect.Field;

/**
 * 自动轮播的ViewPager
 * <p>
 * Between startAutoScroll and stopAutoScroll it moves one page on every interval (3 s unless
 * set), except while the user drags it. Those automatic moves take the duration factor times the
 * usual settle time; swipes keep the usual speed. At the last page it goes back to the first when
 * cycling, otherwise it stays. setScrooll(false) makes it ignore the user's touches.
 */
public class AutoScrollViewPager extends ExtViewPager {

	private static final long DEFAULT_INTERVAL = 3000;

	private static final Interpolator sInterpolator = new Interpolator() {
		public float getInterpolation(float t) {
			t -= 1.0f;
			return t * t * t * t * t + 1.0f;
		}
	};

	private long interval = DEFAULT_INTERVAL;
	private double autoScrollDurationFactor = 1.0;
	private boolean isCycle = true;
	private boolean isScroll = true;
	private DurationScroller scroller;

	private final Runnable autoScrollTask = new Runnable() {
		@Override
		public void run() {
			// A drag in progress keeps the page; the next step comes one interval later.
			if (mScrollState != ViewPager.SCROLL_STATE_DRAGGING) {
				scrollOnce();
			}
			postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
		setScroller();
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScroller();
	}

	/**
	 * ViewPager keeps its Scroller private, so it is replaced by one whose duration can be
	 * stretched. Without it automatic moves run at the usual speed.
	 */
	private void setScroller() {
		try {
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			scroller = new DurationScroller(getContext());
			field.set(this, scroller);
		} catch (Exception e) {
			scroller = null;
		}
	}

	public void startAutoScroll() {
		removeCallbacks(autoScrollTask);
		postDelayed(autoScrollTask, interval);
	}

	public void stopAutoScroll() {
		removeCallbacks(autoScrollTask);
	}

	/**
	 * 滚动一页. Without an adapter or with a single page nothing moves.
	 */
	public void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		if (adapter == null || adapter.getCount() <= 1) {
			return;
		}
		int next = getCurrentItem() + 1;
		if (next >= adapter.getCount()) {
			if (isCycle) {
				setCurrentItem(0, false);
			}
			return;
		}
		if (scroller != null) {
			scroller.factor = autoScrollDurationFactor;
		}
		setCurrentItem(next, true);
		if (scroller != null) {
			scroller.factor = 1.0;
		}
	}

	/**
	 * Milliseconds between two automatic moves; taken from the next step on.
	 */
	public void setInterval(long interval) {
		this.interval = interval;
	}

	/**
	 * How many times the usual settle time an automatic move takes, e.g. 10 turns 200 ms into
	 * 2 s.
	 */
	public void setAutoScrollDurationFactor(double autoScrollDurationFactor) {
		this.autoScrollDurationFactor = autoScrollDurationFactor;
	}

	public void setCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

	/**
	 * 是否可以手动滑动
	 */
	public void setScrooll(boolean isScroll) {
		this.isScroll = isScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return isScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return isScroll && super.onTouchEvent(ev);
	}

	private static class DurationScroller extends Scroller {
		double factor = 1.0;

		DurationScroller(Context context) {
			super(context, sInterpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
		}
	}
}
