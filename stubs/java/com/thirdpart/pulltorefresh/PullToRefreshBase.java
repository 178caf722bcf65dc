// Stand-in for the app-vendored Android-PullToRefresh widget (com.thirdpart.pulltorefresh): the base layout that pulls its refreshable view from the top or the bottom.
package com.thirdpart.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical LinearLayout: a header indicator, the refreshable view, a footer indicator. The
 * indicators sit just outside the visible area. Dragging down while the refreshable view is at its
 * start (or up while it is at its end) scrolls this layout so the indicator comes in; letting go
 * once the whole indicator shows keeps it in view and calls the listeners, until
 * onRefreshComplete() scrolls back. Views given to this layout in XML go into the refreshable view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/** The indicators of this stand-in are plain text, which no style changes; no caller names a style. */
	public static enum AnimationStyle {
	}

	public interface OnRefreshListener<V extends View> {
		/** Called for a pull from either end. */
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	private static final float FRICTION = 2.0f;
	private static final int INDICATOR_HEIGHT_DP = 56;
	private static final int SCROLL_DURATION_MILLIS = 200;

	private Mode mMode = Mode.PULL_FROM_START;
	private T mRefreshableView;
	private TextView mHeaderView;
	private TextView mFooterView;
	private int mIndicatorHeight;
	private int mTouchSlop;

	private float mInitialX;
	private float mInitialY;
	private boolean mBeingDragged;
	/** PULL_FROM_START or PULL_FROM_END while a pull or a refresh is under way. */
	private Mode mCurrentPull;
	private boolean mRefreshing;
	private ValueAnimator mScrollAnimator;

	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public PullToRefreshBase(Context context, Mode mode) {
		super(context);
		mMode = mode;
		init(context, null);
	}

	public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
		super(context);
		mMode = mode;
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mIndicatorHeight = (int) (INDICATOR_HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);
		mHeaderView = createIndicator(context);
		mFooterView = createIndicator(context);
		mRefreshableView = createRefreshableView(context, attrs);
		super.addView(mHeaderView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, mIndicatorHeight));
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(mFooterView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, mIndicatorHeight));
		setPadding(getPaddingLeft(), -mIndicatorHeight, getPaddingRight(), -mIndicatorHeight);
		showIdleText();
	}

	private static TextView createIndicator(Context context) {
		TextView indicator = new TextView(context);
		indicator.setGravity(Gravity.CENTER);
		return indicator;
	}

	/** Creates the view that scrolls its content; called once, from the constructor. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the refreshable view shows the very start of its content. */
	protected abstract boolean isReadyForPullStart();

	/** Whether the refreshable view shows the very end of its content. */
	protected abstract boolean isReadyForPullEnd();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	/** Shows the header (or, when the mode only permits it, the footer) as refreshing and calls the listeners. */
	public void setRefreshing() {
		if (mRefreshing || mMode == Mode.DISABLED) {
			return;
		}
		mCurrentPull = mMode.permitsPullFromStart() ? Mode.PULL_FROM_START : Mode.PULL_FROM_END;
		startRefreshing();
	}

	public void onRefreshComplete() {
		if (!mRefreshing) {
			return;
		}
		mRefreshing = false;
		mCurrentPull = null;
		showIdleText();
		smoothScrollTo(0);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (!(mRefreshableView instanceof ViewGroup)) {
			throw new UnsupportedOperationException(getClass().getSimpleName() + " takes no child views");
		}
		((ViewGroup) mRefreshableView).addView(child, index, params);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED || mRefreshing) {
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
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (mMode.permitsPullFromStart() && isReadyForPullStart() || mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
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
				mCurrentPull = null;
				showIdleText();
				smoothScrollTo(0);
			}
			return true;
		default:
			return mBeingDragged;
		}
	}

	/** A mostly vertical move past the touch slop starts a pull when that end is permitted and reached. */
	private void startDragIfPulled(MotionEvent event) {
		float dy = event.getY() - mInitialY;
		float dx = event.getX() - mInitialX;
		if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
			return;
		}
		if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
			mCurrentPull = Mode.PULL_FROM_START;
		} else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
			mCurrentPull = Mode.PULL_FROM_END;
		} else {
			return;
		}
		mInitialY = event.getY();
		mBeingDragged = true;
	}

	private void pull(float y) {
		int offset;
		if (mCurrentPull == Mode.PULL_FROM_START) {
			offset = Math.round(Math.min(mInitialY - y, 0) / FRICTION);
		} else {
			offset = Math.round(Math.max(mInitialY - y, 0) / FRICTION);
		}
		cancelScrollAnimation();
		scrollTo(0, offset);
		boolean armed = Math.abs(offset) >= mIndicatorHeight;
		if (mCurrentPull == Mode.PULL_FROM_START) {
			mHeaderView.setText(armed ? "Release to refresh" : "Pull down to refresh");
		} else {
			mFooterView.setText(armed ? "Release to load more" : "Pull up to load more");
		}
	}

	private void startRefreshing() {
		mRefreshing = true;
		boolean fromStart = mCurrentPull == Mode.PULL_FROM_START;
		(fromStart ? mHeaderView : mFooterView).setText("Loading...");
		smoothScrollTo(fromStart ? -mIndicatorHeight : mIndicatorHeight);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
		if (mOnRefreshListener2 != null) {
			if (fromStart) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	private void showIdleText() {
		mHeaderView.setText("Pull down to refresh");
		mFooterView.setText("Pull up to load more");
	}

	private void smoothScrollTo(int y) {
		cancelScrollAnimation();
		if (getScrollY() == y) {
			return;
		}
		mScrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
		mScrollAnimator.setDuration(SCROLL_DURATION_MILLIS);
		mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollTo(0, (Integer) animation.getAnimatedValue());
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
