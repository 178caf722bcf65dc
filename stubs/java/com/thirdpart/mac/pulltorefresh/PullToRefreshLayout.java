// Stand-in for the app-vendored PullToRefreshLayout widget (com.thirdpart.mac.pulltorefresh.PullToRefreshLayout): pulls its content down to refresh and up to load more.
package com.thirdpart.mac.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.thirdpart.mac.pulltorefresh.pullableview.PullableListView;

/**
 * Its views from XML fill it; a header indicator sits just above them and a footer indicator just below.
 * Dragging down while the content shows its top (or up while a PullableListView shows its bottom, as its
 * PullMode permits) scrolls this layout so an indicator comes in. Letting go once the whole indicator
 * shows keeps it in view and calls onRefresh (or onLoadMore) until refreshFinish; letting go earlier
 * scrolls back. onPullDown tells that a pull down began, onPullDownFinish that the header is out of view
 * again.
 */
public class PullToRefreshLayout extends ViewGroup {

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);

		void onPullDown(PullToRefreshLayout pullToRefreshLayout);

		void onPullDownFinish(PullToRefreshLayout pullToRefreshLayout);
	}

	private static final float FRICTION = 2.0f;
	private static final int INDICATOR_HEIGHT_DP = 56;
	private static final int SCROLL_DURATION_MILLIS = 200;
	private static final int RESULT_SHOW_MILLIS = 800;

	private TextView mHeaderView;
	private TextView mFooterView;
	private int mIndicatorHeight;
	private int mTouchSlop;

	private float mInitialX;
	private float mInitialY;
	private boolean mBeingDragged;
	/** 1 while a pull down or its refresh is under way, -1 for a pull up or its load, 0 when idle. */
	private int mPull;
	/** Between a release that called the listener and the scroll back after refreshFinish. */
	private boolean mRefreshing;
	private ValueAnimator mScrollAnimator;
	private OnRefreshListener mListener;

	public PullToRefreshLayout(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mIndicatorHeight = (int) (INDICATOR_HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);
		mHeaderView = createIndicator(context);
		mFooterView = createIndicator(context);
		addView(mHeaderView);
		addView(mFooterView);
		showIdleText();
	}

	private static TextView createIndicator(Context context) {
		TextView indicator = new TextView(context);
		indicator.setGravity(Gravity.CENTER);
		return indicator;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/** Ends a refresh or a load: shows its result (0 succeeded, anything else failed) a moment, then scrolls back. */
	public void refreshFinish(int refreshResult) {
		if (!mRefreshing) {
			return;
		}
		String text = refreshResult == 0 ? "Succeeded" : "Failed";
		(mPull > 0 ? mHeaderView : mFooterView).setText(text);
		postDelayed(new Runnable() {
			@Override
			public void run() {
				smoothScrollTo(0);
			}
		}, RESULT_SHOW_MILLIS);
	}

	/** The same as refreshFinish. */
	public void finishPullToRereshResult(int refreshResult) {
		refreshFinish(refreshResult);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			boolean indicator = child == mHeaderView || child == mFooterView;
			child.measure(exactWidth, MeasureSpec.makeMeasureSpec(indicator ? mIndicatorHeight : height,
					MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child == mHeaderView) {
				child.layout(0, -mIndicatorHeight, width, 0);
			} else if (child == mFooterView) {
				child.layout(0, height, width, height + mIndicatorHeight);
			} else {
				child.layout(0, 0, width, height);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mRefreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialX = event.getX();
			mInitialY = event.getY();
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mBeingDragged) {
				startDragIfPulled(event);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			break;
		default:
			break;
		}
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mRefreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (canPullDown() || canPullUp()) {
				mInitialX = event.getX();
				mInitialY = event.getY();
				return true;
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			if (!mBeingDragged) {
				startDragIfPulled(event);
			}
			if (mBeingDragged) {
				pull(event.getY());
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mBeingDragged) {
				return false;
			}
			mBeingDragged = false;
			if (Math.abs(getScrollY()) >= mIndicatorHeight) {
				startRefreshing();
			} else {
				smoothScrollTo(0);
			}
			return true;
		default:
			return mBeingDragged;
		}
	}

	private View content() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != mHeaderView && child != mFooterView) {
				return child;
			}
		}
		return null;
	}

	private boolean canPullDown() {
		View content = content();
		if (content instanceof PullableListView) {
			return ((PullableListView) content).canPullDown();
		}
		return content != null && !content.canScrollVertically(-1);
	}

	private boolean canPullUp() {
		View content = content();
		return content instanceof PullableListView && ((PullableListView) content).canPullUp();
	}

	/** A mostly vertical move past the touch slop starts a pull when the content permits that way. */
	private void startDragIfPulled(MotionEvent event) {
		float dy = event.getY() - mInitialY;
		float dx = event.getX() - mInitialX;
		if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
			return;
		}
		if (dy > 0 && canPullDown()) {
			mPull = 1;
		} else if (dy < 0 && canPullUp()) {
			mPull = -1;
		} else {
			return;
		}
		mInitialY = event.getY();
		mBeingDragged = true;
		cancelScrollAnimation();
		if (mPull > 0 && getScrollY() == 0 && mListener != null) {
			mListener.onPullDown(this);
		}
	}

	private void pull(float y) {
		int offset;
		if (mPull > 0) {
			offset = Math.round(Math.min(mInitialY - y, 0) / FRICTION);
		} else {
			offset = Math.round(Math.max(mInitialY - y, 0) / FRICTION);
		}
		scrollTo(0, offset);
		boolean armed = Math.abs(offset) >= mIndicatorHeight;
		if (mPull > 0) {
			mHeaderView.setText(armed ? "Release to refresh" : "Pull down to refresh");
		} else {
			mFooterView.setText(armed ? "Release to load more" : "Pull up to load more");
		}
	}

	private void startRefreshing() {
		mRefreshing = true;
		boolean down = mPull > 0;
		(down ? mHeaderView : mFooterView).setText("Loading...");
		smoothScrollTo(down ? -mIndicatorHeight : mIndicatorHeight);
		if (mListener != null) {
			if (down) {
				mListener.onRefresh(this);
			} else {
				mListener.onLoadMore(this);
			}
		}
	}

	/** Back at rest: the pull is over, and for a pull down the listener hears of it. */
	private void onScrolledBack() {
		boolean down = mPull > 0;
		mPull = 0;
		mRefreshing = false;
		showIdleText();
		if (down && mListener != null) {
			mListener.onPullDownFinish(this);
		}
	}

	private void showIdleText() {
		mHeaderView.setText("Pull down to refresh");
		mFooterView.setText("Pull up to load more");
	}

	private void smoothScrollTo(final int y) {
		cancelScrollAnimation();
		if (getScrollY() == y) {
			if (y == 0) {
				onScrolledBack();
			}
			return;
		}
		mScrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
		mScrollAnimator.setDuration(SCROLL_DURATION_MILLIS);
		mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollTo(0, (Integer) animation.getAnimatedValue());
				if (y == 0 && getScrollY() == 0 && animation.getAnimatedFraction() >= 1f) {
					onScrolledBack();
				}
			}
		});
		mScrollAnimator.start();
	}

	private void cancelScrollAnimation() {
		if (mScrollAnimator != null) {
			mScrollAnimator.cancel();
			mScrollAnimator = null;
		}
	}
}
