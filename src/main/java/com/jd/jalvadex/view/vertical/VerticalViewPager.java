package com.jd.jalvadex.view.vertical;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * 上下翻页的ViewPager
 * <p>
 * Pages come from a PagerAdapter and fill the pager; they are stacked top to bottom and the user
 * drags or flings one page up or down at a time. The current page and the one above and below it
 * are kept instantiated. A vertical drag that a page's content can still scroll is left to the
 * content: on page 0 that is mFirstChild when set, on other pages the views under the finger.
 */
public class VerticalViewPager extends ViewGroup {

	public static final int SCROLL_STATE_IDLE = 0;
	public static final int SCROLL_STATE_DRAGGING = 1;
	public static final int SCROLL_STATE_SETTLING = 2;

	private static final int INVALID_POINTER = -1;
	// Longest settle animation, in ms.
	private static final int MAX_SETTLE_DURATION = 600;
	// A release counts as a fling only after this many dips of travel.
	private static final int MIN_DISTANCE_FOR_FLING = 25;
	// Minimum fling speed, in dips per second.
	private static final int MIN_FLING_VELOCITY = 400;

	private static final Interpolator sInterpolator = new Interpolator() {
		public float getInterpolation(float t) {
			t -= 1.0f;
			return t * t * t * t * t + 1.0f;
		}
	};

	/**
	 * The view shown as page 0. While it can still scroll in the direction of a drag on page 0,
	 * the pager leaves the drag to it.
	 */
	public View mFirstChild;

	private PagerAdapter mAdapter;
	private int mCurItem;
	private final ArrayList<ItemInfo> mItems = new ArrayList<ItemInfo>();
	private PagerObserver mObserver;
	private OnPageChangeListener mOnPageChangeListener;

	private Scroller mScroller;
	private int mScrollState = SCROLL_STATE_IDLE;
	private boolean mFirstLayout = true;

	private int mTouchSlop;
	private int mMinimumVelocity;
	private int mMaximumVelocity;
	private int mFlingDistance;
	private VelocityTracker mVelocityTracker;
	private boolean mIsBeingDragged;
	private boolean mIsUnableToDrag;
	private float mInitialMotionX;
	private float mInitialMotionY;
	private float mLastMotionX;
	private float mLastMotionY;
	private int mActivePointerId = INVALID_POINTER;

	private boolean mEndScrollPending;

	private final Runnable mEndScrollRunnable = new Runnable() {
		public void run() {
			mEndScrollPending = false;
			// A touch or a new settle since the post keeps its own state.
			if (mScrollState == SCROLL_STATE_SETTLING && mScroller.isFinished()) {
				setScrollState(SCROLL_STATE_IDLE);
				populate();
			}
		}
	};

	/**
	 * Callbacks with the same meaning as those of the horizontal ViewPager.
	 */
	public interface OnPageChangeListener {

		/**
		 * position is the page at the top of the screen; offset (0 to 1) and offsetPixels say how
		 * far the next page has come in.
		 */
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		/**
		 * One of SCROLL_STATE_IDLE, SCROLL_STATE_DRAGGING and SCROLL_STATE_SETTLING.
		 */
		void onPageScrollStateChanged(int state);
	}

	static class ItemInfo {
		Object object;
		int position;
	}

	private class PagerObserver extends VerticalViewPagerCompat.MyDataSetObserver {
		@Override
		public void onChanged() {
			dataSetChanged();
		}

		@Override
		public void onInvalidated() {
			dataSetChanged();
		}
	}

	public VerticalViewPager(Context context) {
		super(context);
		init(context);
	}

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setWillNotDraw(false);
		mScroller = new Scroller(context, sInterpolator);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		float density = context.getResources().getDisplayMetrics().density;
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumVelocity = (int) (MIN_FLING_VELOCITY * density);
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
		mFlingDistance = (int) (MIN_DISTANCE_FOR_FLING * density);
	}

	/**
	 * Drops the pages of the old adapter (through its destroyItem) and shows page 0 of the new
	 * one; null leaves the pager empty.
	 */
	public void setAdapter(PagerAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
			mAdapter.startUpdate(this);
			for (ItemInfo ii : mItems) {
				mAdapter.destroyItem(this, ii.position, ii.object);
			}
			mAdapter.finishUpdate(this);
			mItems.clear();
			removeAllViews();
			mScroller.abortAnimation();
			setScrollState(SCROLL_STATE_IDLE);
			mCurItem = 0;
			scrollTo(0, 0);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			if (mObserver == null) {
				mObserver = new PagerObserver();
			}
			VerticalViewPagerCompat.setDataSetObserver(mAdapter, mObserver);
			populate();
			requestLayout();
		}
	}

	public PagerAdapter getAdapter() {
		return mAdapter;
	}

	public int getCurrentItem() {
		return mCurItem;
	}

	/**
	 * Scrolls smoothly to item once the pager has been laid out, and jumps before that.
	 */
	public void setCurrentItem(int item) {
		setCurrentItemInternal(item, !mFirstLayout, false, 0);
	}

	public void setCurrentItem(int item, boolean smoothScroll) {
		setCurrentItemInternal(item, smoothScroll, false, 0);
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mOnPageChangeListener = listener;
	}

	private void setCurrentItemInternal(int item, boolean smoothScroll, boolean always, int velocity) {
		if (mAdapter == null || mAdapter.getCount() <= 0) {
			return;
		}
		if (!always && mCurItem == item && mItems.size() != 0) {
			return;
		}
		if (item < 0) {
			item = 0;
		} else if (item >= mAdapter.getCount()) {
			item = mAdapter.getCount() - 1;
		}
		boolean dispatchSelected = mCurItem != item;
		mCurItem = item;
		populate();
		int destY = getHeight() * item;
		if (smoothScroll && getHeight() > 0) {
			smoothScrollTo(destY, velocity);
		} else {
			completeScroll(false);
			scrollTo(0, destY);
			pageScrolled(destY);
		}
		if (dispatchSelected && mOnPageChangeListener != null) {
			mOnPageChangeListener.onPageSelected(item);
		}
	}

	/**
	 * Keeps the pages from mCurItem - 1 to mCurItem + 1 instantiated and destroys the others.
	 */
	private void populate() {
		if (mAdapter == null) {
			return;
		}
		int count = mAdapter.getCount();
		int start = Math.max(0, mCurItem - 1);
		int end = Math.min(count - 1, mCurItem + 1);
		mAdapter.startUpdate(this);
		for (int i = mItems.size() - 1; i >= 0; i--) {
			ItemInfo ii = mItems.get(i);
			if (ii.position < start || ii.position > end) {
				mItems.remove(i);
				mAdapter.destroyItem(this, ii.position, ii.object);
			}
		}
		for (int position = start; position <= end; position++) {
			if (infoForPosition(position) == null) {
				ItemInfo ii = new ItemInfo();
				ii.position = position;
				ii.object = mAdapter.instantiateItem(this, position);
				mItems.add(ii);
			}
		}
		mAdapter.finishUpdate(this);
	}

	private void dataSetChanged() {
		int count = mAdapter.getCount();
		// New pages are needed when fewer than three are held and the adapter has more.
		boolean needPopulate = mItems.size() < 3 && mItems.size() < count;
		int newCurrItem = mCurItem;
		boolean isUpdating = false;
		for (int i = 0; i < mItems.size(); i++) {
			ItemInfo ii = mItems.get(i);
			int newPos = mAdapter.getItemPosition(ii.object);
			if (newPos == PagerAdapter.POSITION_UNCHANGED) {
				continue;
			}
			if (newPos == PagerAdapter.POSITION_NONE) {
				mItems.remove(i);
				i--;
				if (!isUpdating) {
					mAdapter.startUpdate(this);
					isUpdating = true;
				}
				mAdapter.destroyItem(this, ii.position, ii.object);
				needPopulate = true;
				if (mCurItem == ii.position) {
					newCurrItem = Math.max(0, Math.min(mCurItem, count - 1));
				}
				continue;
			}
			if (ii.position != newPos) {
				if (ii.position == mCurItem) {
					newCurrItem = newPos;
				}
				ii.position = newPos;
				needPopulate = true;
			}
		}
		if (isUpdating) {
			mAdapter.finishUpdate(this);
		}
		if (needPopulate || mCurItem >= count) {
			setCurrentItemInternal(newCurrItem, false, true, 0);
			requestLayout();
		}
	}

	private ItemInfo infoForPosition(int position) {
		for (ItemInfo ii : mItems) {
			if (ii.position == position) {
				return ii;
			}
		}
		return null;
	}

	private ItemInfo infoForChild(View child) {
		for (ItemInfo ii : mItems) {
			if (mAdapter.isViewFromObject(child, ii.object)) {
				return ii;
			}
		}
		return null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		// Every page is exactly as large as the pager.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				child.measure(childWidthSpec, childHeightSpec);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ItemInfo ii;
			if (child.getVisibility() != GONE && (ii = infoForChild(child)) != null) {
				int top = height * ii.position;
				child.layout(0, top, width, top + height);
			}
		}
		// Keeps the current page in place after a size change, unless the user is moving it.
		if (!mIsBeingDragged && mScroller.isFinished()) {
			scrollTo(0, height * mCurItem);
		}
		mFirstLayout = false;
	}

	@Override
	public void computeScroll() {
		if (!mScroller.isFinished() && mScroller.computeScrollOffset()) {
			int oldY = getScrollY();
			int y = mScroller.getCurrY();
			if (oldY != y) {
				scrollTo(0, y);
				pageScrolled(y);
			}
			invalidate();
			return;
		}
		completeScroll(true);
	}

	private void smoothScrollTo(int y, int velocity) {
		int sy = getScrollY();
		int dy = y - sy;
		if (dy == 0) {
			completeScroll(false);
			setScrollState(SCROLL_STATE_IDLE);
			return;
		}
		setScrollState(SCROLL_STATE_SETTLING);
		int duration;
		velocity = Math.abs(velocity);
		if (velocity > 0) {
			duration = 4 * Math.round(1000 * Math.abs((float) dy / velocity));
		} else {
			duration = (int) ((Math.abs(dy) / (float) getHeight() + 1) * 100);
		}
		duration = Math.min(duration, MAX_SETTLE_DURATION);
		mScroller.startScroll(0, sy, 0, dy, duration);
		invalidate();
	}

	/**
	 * Ends a settle animation at its end point. From a draw pass (postEvents) the idle state and
	 * the page update are posted, as pages must not be added while drawing.
	 */
	private void completeScroll(boolean postEvents) {
		if (mScrollState != SCROLL_STATE_SETTLING) {
			return;
		}
		mScroller.abortAnimation();
		int y = mScroller.getCurrY();
		if (getScrollY() != y) {
			scrollTo(0, y);
			pageScrolled(y);
		}
		if (postEvents) {
			if (!mEndScrollPending) {
				mEndScrollPending = true;
				post(mEndScrollRunnable);
			}
		} else {
			setScrollState(SCROLL_STATE_IDLE);
			populate();
		}
	}

	private void setScrollState(int newState) {
		if (mScrollState == newState) {
			return;
		}
		mScrollState = newState;
		if (mOnPageChangeListener != null) {
			mOnPageChangeListener.onPageScrollStateChanged(newState);
		}
	}

	private void pageScrolled(int scrollY) {
		int height = getHeight();
		if (mOnPageChangeListener == null || height == 0) {
			return;
		}
		int position = scrollY / height;
		int offsetPixels = scrollY - position * height;
		mOnPageChangeListener.onPageScrolled(position, (float) offsetPixels / height, offsetPixels);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			endDrag();
			return false;
		}
		if (action != MotionEvent.ACTION_DOWN) {
			if (mIsBeingDragged) {
				return true;
			}
			if (mIsUnableToDrag) {
				return false;
			}
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = mInitialMotionX = ev.getX();
			mLastMotionY = mInitialMotionY = ev.getY();
			mActivePointerId = ev.getPointerId(0);
			mIsUnableToDrag = false;
			if (mScrollState == SCROLL_STATE_SETTLING) {
				// A touch during the settle animation catches the page where it is.
				mScroller.abortAnimation();
				mIsBeingDragged = true;
				requestParentDisallowInterceptTouchEvent();
				setScrollState(SCROLL_STATE_DRAGGING);
			} else {
				mIsBeingDragged = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int pointerIndex = ev.findPointerIndex(mActivePointerId);
			if (pointerIndex < 0) {
				break;
			}
			float x = ev.getX(pointerIndex);
			float y = ev.getY(pointerIndex);
			float dy = y - mLastMotionY;
			// A finger moving up scrolls content down, direction 1.
			if (dy != 0 && canScroll(dy < 0 ? 1 : -1, x, y)) {
				mLastMotionX = x;
				mLastMotionY = y;
				mIsUnableToDrag = true;
				return false;
			}
			startDragIfNeeded(x, y);
			if (mIsBeingDragged) {
				performDrag(y);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			onSecondaryPointerUp(ev);
			break;
		}
		addMovement(ev);
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return false;
		}
		addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.abortAnimation();
			mLastMotionX = mInitialMotionX = ev.getX();
			mLastMotionY = mInitialMotionY = ev.getY();
			mActivePointerId = ev.getPointerId(0);
			break;
		case MotionEvent.ACTION_MOVE:
			int pointerIndex = ev.findPointerIndex(mActivePointerId);
			if (pointerIndex < 0) {
				break;
			}
			float y = ev.getY(pointerIndex);
			if (!mIsBeingDragged) {
				startDragIfNeeded(ev.getX(pointerIndex), y);
			}
			if (mIsBeingDragged) {
				performDrag(y);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mIsBeingDragged) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				int velocity = (int) mVelocityTracker.getYVelocity(mActivePointerId);
				int index = ev.findPointerIndex(mActivePointerId);
				float upY = index < 0 ? mLastMotionY : ev.getY(index);
				int totalDelta = (int) (upY - mInitialMotionY);
				setCurrentItemInternal(determineTargetPage(velocity, totalDelta), true, true, velocity);
			}
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				setCurrentItemInternal(mCurItem, true, true, 0);
			}
			endDrag();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			int index = ev.getActionIndex();
			mLastMotionY = ev.getY(index);
			mActivePointerId = ev.getPointerId(index);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			onSecondaryPointerUp(ev);
			int activeIndex = ev.findPointerIndex(mActivePointerId);
			if (activeIndex >= 0) {
				mLastMotionY = ev.getY(activeIndex);
			}
			break;
		}
		return true;
	}

	/**
	 * A drag starts once the finger has moved more than the touch slop, mostly vertically; a
	 * mostly horizontal move is left to the parent for the rest of the gesture.
	 */
	private void startDragIfNeeded(float x, float y) {
		float xDiff = Math.abs(x - mInitialMotionX);
		float yDiff = Math.abs(y - mInitialMotionY);
		if (yDiff > mTouchSlop && yDiff * 0.5f > xDiff) {
			mIsBeingDragged = true;
			requestParentDisallowInterceptTouchEvent();
			setScrollState(SCROLL_STATE_DRAGGING);
			mLastMotionY = y > mInitialMotionY ? mInitialMotionY + mTouchSlop : mInitialMotionY - mTouchSlop;
			mLastMotionX = x;
		} else if (xDiff > mTouchSlop) {
			mIsUnableToDrag = true;
		}
	}

	/**
	 * Moves the pages with the finger, no further than the page above or below the current one.
	 */
	private void performDrag(float y) {
		float deltaY = mLastMotionY - y;
		mLastMotionY = y;
		int height = getHeight();
		float scrollY = getScrollY() + deltaY;
		float topBound = height * Math.max(0, mCurItem - 1);
		float bottomBound = height * Math.max(0, Math.min(mCurItem + 1, mAdapter.getCount() - 1));
		if (scrollY < topBound) {
			scrollY = topBound;
		} else if (scrollY > bottomBound) {
			scrollY = bottomBound;
		}
		// The fraction lost to the int scroll position is kept for the next move.
		mLastMotionY += scrollY - (int) scrollY;
		scrollTo(0, (int) scrollY);
		pageScrolled((int) scrollY);
	}

	/**
	 * A fast enough release over enough distance goes on in its direction; otherwise the page
	 * that shows more than half wins.
	 */
	private int determineTargetPage(int velocity, int deltaY) {
		int height = getHeight();
		int scrollY = getScrollY();
		int currentPage = height == 0 ? mCurItem : scrollY / height;
		float pageOffset = height == 0 ? 0 : (float) (scrollY - currentPage * height) / height;
		int targetPage;
		if (Math.abs(deltaY) > mFlingDistance && Math.abs(velocity) > mMinimumVelocity) {
			// A finger moving down (positive velocity) goes back to the upper page.
			targetPage = velocity > 0 ? currentPage : currentPage + 1;
		} else {
			targetPage = (int) (currentPage + pageOffset + 0.5f);
		}
		return Math.max(0, Math.min(targetPage, mAdapter.getCount() - 1));
	}

	/**
	 * Whether the content under (x, y) can scroll vertically in direction (1 down, -1 up).
	 */
	private boolean canScroll(int direction, float x, float y) {
		if (mCurItem == 0 && mFirstChild != null) {
			return mFirstChild.canScrollVertically(direction);
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ItemInfo ii = infoForChild(child);
			if (ii != null && ii.position == mCurItem) {
				return canScroll(child, direction, (int) x + getScrollX() - child.getLeft(),
						(int) y + getScrollY() - child.getTop());
			}
		}
		return false;
	}

	private boolean canScroll(View v, int direction, int x, int y) {
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			int scrollX = v.getScrollX();
			int scrollY = v.getScrollY();
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				if (x + scrollX >= child.getLeft() && x + scrollX < child.getRight()
						&& y + scrollY >= child.getTop() && y + scrollY < child.getBottom()
						&& canScroll(child, direction, x + scrollX - child.getLeft(), y + scrollY - child.getTop())) {
					return true;
				}
			}
		}
		return v.canScrollVertically(direction);
	}

	private void onSecondaryPointerUp(MotionEvent ev) {
		int pointerIndex = ev.getActionIndex();
		if (ev.getPointerId(pointerIndex) == mActivePointerId) {
			// The remaining finger takes over.
			int newPointerIndex = pointerIndex == 0 ? 1 : 0;
			mLastMotionY = ev.getY(newPointerIndex);
			mActivePointerId = ev.getPointerId(newPointerIndex);
			if (mVelocityTracker != null) {
				mVelocityTracker.clear();
			}
		}
	}

	private void requestParentDisallowInterceptTouchEvent() {
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	private void addMovement(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
	}

	private void endDrag() {
		mIsBeingDragged = false;
		mIsUnableToDrag = false;
		mActivePointerId = INVALID_POINTER;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}
}
