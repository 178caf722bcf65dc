/*
 * Shows its children as a horizontally scrolling, endlessly repeating row in which the item
 * nearest the center is tallest and the others shrink toward minItemHeight with distance. Slot p
 * is centered when scrollX equals p times (itemWidth + itemSpacing). updateItems walks the slots
 * visible for the current scroll and maps each one onto a child with wrapIndex to measure or place
 * it. Drags move scrollX directly; on release, a fling or snap animates the Scroller.
 * computeScroll applies each step, reports the centered slot to the change listener and requests
 * layout. Items are created through a GalleryAdapter in reloadAdapter, and an optional handler
 * drives auto play.
 */
package com.jd.jalvadex.ui.choice.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.jd.jalvadex.R;

import java.util.ArrayList;
import java.util.List;

public class GalleryView extends ViewGroup
{
	private static final String TAG = GalleryView.class.getCanonicalName();

	/**
	 * Pixel sizes from the attributes; updateItems does nothing until itemWidth and itemHeight are
	 * both positive.
	 */
	private int itemWidth, itemHeight, minItemHeight, itemSpacing;

	private int downX = 0;
	private int downY = 0;
	private boolean dragging = false;
	/**
	 * Scroll position captured on ACTION_DOWN; drags scroll relative to it so the content follows
	 * the finger.
	 */
	private int scrollXAtDown = 0;

	/**
	 * Horizontal speed in pixels per second that a release must exceed to move a whole item
	 * instead of snapping; defaults to 500.
	 */
	private int flingThreshold;

	private boolean autoPlay;
	int autoPlayInterval;
	private int scrollDuration;

	private VelocityTracker velocityTracker;

	private Scroller scroller;
	private GalleryAdapter adapter;

	private OnChangeListener changeListener;

	/**
	 * Unwrapped slot index of the centered item; it can be negative or grow past the child count
	 * while scrolling.
	 */
	int currentPosition = 0;

	private int scaleRange;

	private int touchSlop;

	/**
	 * Cached in onMeasure and read by wrapIndex afterwards.
	 */
	private int childCount;

	private final ArrayList<ItemHolder> items = new ArrayList<ItemHolder>();

	AutoPlayHandler autoPlayHandler;

	public GalleryView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		scroller = new Scroller(context);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GalleryView);

		itemWidth = (int) a.getDimension(0, 0);
		itemHeight = (int) a.getDimension(1, 0);
		minItemHeight = (int) a.getDimension(2, 0);
		itemSpacing = (int) a.getDimension(5, 0);
		scrollDuration = a.getInt(3, 0);
		flingThreshold = a.getInt(4, 500);
		autoPlay = a.getBoolean(6, false);
		autoPlayInterval = a.getInt(7, 3000);

		// The most an item's height can shrink. A minItemHeight above itemHeight makes it 0, so no
		// item shrinks.
		scaleRange = itemHeight - minItemHeight;
		if (scaleRange < 0)
			scaleRange = 0;

		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

		if (autoPlay)
		{
			// The handler exists only when autoPlay is set, which is why the auto play methods
			// return early otherwise.
			autoPlayHandler = new AutoPlayHandler(this);
			startAutoPlay();
		}

		a.recycle();
	}

	public void startAutoPlay()
	{
		if (!autoPlay)
			return;

		// Both message kinds are cleared before message 0 is posted after autoPlayInterval, so
		// repeated calls leave a single pending message.
		autoPlayHandler.removeMessages(1);
		autoPlayHandler.removeMessages(0);

		postAutoPlay(autoPlayInterval);
	}

	public void stopAutoPlay()
	{
		if (!autoPlay)
			return;

		autoPlayHandler.removeMessages(1);
		autoPlayHandler.removeMessages(0);
		// Unlike startAutoPlay, message 1 is sent at once rather than delayed.
		autoPlayHandler.sendEmptyMessage(1);
	}

	private void postAutoPlay(long delayMillis)
	{
		autoPlayHandler.removeMessages(0);
		autoPlayHandler.sendEmptyMessageDelayed(0, delayMillis);
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams()
	{
		return new ViewGroup.LayoutParams(itemWidth, itemHeight);
	}

	// Maps any (also negative) position onto a child index
	private int wrapIndex(int i)
	{
		// Example with 4 children: -5 % 4 is -1 in Java, so the result is 3. With no children it
		// returns 0.
		return childCount < 1 ? 0 : ((i = i % childCount) < 0 ? i + childCount : i);
	}

	private View getWrappedChild(int i)
	{
		return getChildAt(wrapIndex(i));
	}

	// opcode 1 measures the visible items, opcode 2 lays them out
	private void updateItems(int opcode, int widthMeasureSpec, int heightMeasureSpec)
	{
		if (itemWidth <= 0 || itemHeight <= 0 || childCount < 1)
			return;

		int scrollX = getScrollX();
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		int center = width / 2 + scrollX;
		int offset = itemWidth + itemSpacing;
		int halfOffset = offset / 2;
		// Shifts the slots by half the width less half a slot, so that slot 0 is centered at
		// scrollX 0.
		int leftMargin = width / 2 - halfOffset;
		int left = scrollX - leftMargin;
		int right = left + width + leftMargin;
		int i = left / offset;
		int l, t, r = left, b, j, h;
		View child;

		// Java division truncates toward zero, so for a negative left this turns it into floor
		// division. For example, left -50 with offset 200 gives 0 and then -1.
		if (left < 0 && left % offset != 0)
			i--;

		// Walks slots until the end of the visible range. With fewer children than visible slots,
		// one child can be visited more than once, and its last visit decides its size or
		// position.
		while (r < right)
		{
			child = getWrappedChild(i);

			l = i * offset + leftMargin - itemSpacing / 2;
			t = 0;
			r = l + offset;
			b = 0;

			// Items shrink the farther they are from the center
			j = (int) (Math.abs((l + halfOffset) - center) / (float) (width / 2) * scaleRange);
			h = j > 0 ? itemHeight - j : itemHeight;

			if (h < minItemHeight)
				h = minItemHeight;

			t = height / 2 - h / 2;
			b = t + h;

			switch (opcode)
			{
			case 1:
				measureItem(child, widthMeasureSpec, heightMeasureSpec, itemWidth, h);
				break;

			case 2:
				layoutItem(child, l, t, r, b);
				break;
			}

			i++;
		}
	}

	private void layoutItem(View child, int l, int t, int r, int b)
	{
		// The slot includes the spacing, so the child starts itemSpacing into it and is itemWidth
		// wide. Its center then lands exactly on p * offset + width / 2.
		child.layout(itemSpacing + l, t, r, b);
	}

	private void measureItem(View child, int widthMeasureSpec, int heightMeasureSpec, int w, int h)
	{
		LayoutParams lp = new ViewGroup.LayoutParams(w, h);
		// For the non-negative sizes passed here, getChildMeasureSpec returns exact specs, so each
		// child is measured at itemWidth by its scaled height.
		int widthSpec = getChildMeasureSpec(widthMeasureSpec, 0, lp.width);
		int heightSpec = getChildMeasureSpec(heightMeasureSpec, 0, lp.height);
		child.measure(widthSpec, heightSpec);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// super.onMeasure sets the measured size that updateItems reads before measuring the
		// items.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		childCount = getChildCount();

		updateItems(1, widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		updateItems(2, 0, 0);
	}

	private void setCurrentPosition(int position)
	{
		currentPosition = position;
		if (changeListener != null)
		{
			// Maps the slot to a child index. For adapters of 1 or 2 items it then folds the extra
			// items added by reloadAdapter back onto the real ones; with 2 items, slot 3 reports
			// 1.
			position = wrapIndex(currentPosition);
			if (adapter != null)
			{
				int count = adapter.getCount();
				switch (count)
				{
				case 1:
					position = 0;
					break;
				case 2:
					position %= count;
					break;
				}
			}
			changeListener.onChange(wrapIndex(position));
		}
	}

	private void updateCurrentPosition()
	{
		setCurrentPosition(getPositionForScroll(getScrollX()));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			getParent().requestDisallowInterceptTouchEvent(true);

			// When the first touch occurs, we stop auto play.
			stopAutoPlay();

			dragging = false;

			downX = (int) ev.getX();
			downY = (int) ev.getY();

			scrollXAtDown = getScrollX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			getParent().requestDisallowInterceptTouchEvent(false);

			// When Gallery View no longer interact with the user, we restart
			// auto play.
			startAutoPlay();

			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			getParent().requestDisallowInterceptTouchEvent(true);

			// While the X movement stays within the touch slop we don't drag.
			// If the finger moves down by more than the touch slop, we let
			// our parent intercept the event.
			if (Math.abs(downX - ev.getX()) < touchSlop)
			{
				dragging = false;
				if (downY - ev.getY() < -touchSlop)
				{
					getParent().requestDisallowInterceptTouchEvent(false);
				}
			}
			else
			{
				dragging = true;
			}
			break;
		}

		// Returning true once the horizontal move passes the slop hands the rest of the gesture to
		// onTouchEvent.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction())
		{
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			getParent().requestDisallowInterceptTouchEvent(false);

			// When Gallery View no longer interact with the user, we restart
			// auto play.
			startAutoPlay();

			// Velocity is in pixels per second. A negative value means the finger moved left,
			// which advances to the next item.
			int trackerX = getTrackerX();

			if (trackerX < -flingThreshold)
				scrollToNext();
			else if (trackerX > flingThreshold)
				scrollToPrevious();
			else
				snapToNearest();

			recycleVelocityTracker();
			break;

		case MotionEvent.ACTION_DOWN:
			scroller.abortAnimation();
			trackVelocity(ev);
			break;

		case MotionEvent.ACTION_MOVE:
			scroller.abortAnimation();
			trackVelocity(ev);
			scrollTo((int) (scrollXAtDown + downX - ev.getX()), 0);
			updateCurrentPosition();
			requestLayout();
			break;
		}

		return true;
	}

	final void scrollToPosition(int position)
	{
		scrollToItem(position, true);
	}

	private void scrollToItem(int position, boolean animate)
	{
		// Example: with offset 200 and scrollX 150, position 2 scrolls by 400 - 150 = 250.
		animateScrollBy((itemWidth + itemSpacing) * position - getScrollX(), animate);
	}

	private int getPositionForScroll(int scrollX)
	{
		// Rounds to the nearest slot in both directions, since integer division truncates toward
		// zero. With offset 200, scrollX 250 gives 1 and scrollX -250 gives -1.
		return scrollX < 0 ? (scrollX - (itemWidth + itemSpacing) / 2) / (itemWidth + itemSpacing) : (scrollX + (itemWidth + itemSpacing) / 2) / (itemWidth + itemSpacing);
	}

	private void snapToNearest()
	{
		scrollToPosition(getPositionForScroll(getScrollX()));
	}

	private void animateScrollBy(int mDx, boolean animate)
	{
		scroller.abortAnimation();
		if (animate)
		{
			scroller.startScroll(getScrollX(), 0, mDx, 0, scrollDuration);
		}
		else
		{
			// A zero-duration scroll still passes through computeScroll, so position reporting and
			// relayout happen as they do for an animation.
			scroller.startScroll(getScrollX(), 0, mDx, 0, 0);
		}

		invalidate();
	}

	private void scrollToPrevious()
	{
		scrollToPosition(getPositionForScroll(getScrollX()) - 1);
	}

	private void scrollToNext()
	{
		scrollToPosition(getPositionForScroll(getScrollX()) + 1);
	}

	public void setSelection(int position)
	{
		// currentPosition is set without notifying; the listener hears of it when computeScroll
		// applies the jump.
		currentPosition = wrapIndex(position);
		scrollToItem(currentPosition, false);
	}

	@Override
	public void computeScroll()
	{
		if (scroller.computeScrollOffset())
		{
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			updateCurrentPosition();
			requestLayout();
			postInvalidate();

			// Once idle far from slot 0, the view jumps without animation to the matching slot
			// among the first child-count slots, keeping scroll values small. The same child stays
			// centered because both slots wrap to the same index.
			if (scroller.isFinished() && Math.abs(currentPosition) > 5000)
			{
				int position = wrapIndex(currentPosition);
				if (position != currentPosition)
					scrollToItem(position, false);
			}
		}
	}

	public void trackVelocity(MotionEvent event)
	{
		if (velocityTracker == null)
		{
			velocityTracker = VelocityTracker.obtain();
		}

		velocityTracker.addMovement(event);
	}

	public void recycleVelocityTracker()
	{
		if (velocityTracker != null)
		{
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	private int getTrackerX()
	{
		int xVelocity = 0;

		// No tracked movement counts as zero velocity, which leads to a snap.
		if (velocityTracker == null)
		{
			xVelocity = 0;
		}
		else
		{
			velocityTracker.computeCurrentVelocity(1000);
			xVelocity = (int) velocityTracker.getXVelocity();
		}

		return xVelocity;
	}

	public void setOnChangeListener(OnChangeListener listener)
	{
		changeListener = listener;
	}

	public void setAdapter(GalleryAdapter adapter)
	{
		this.adapter = adapter;
		// Each call registers a new observer on the adapter.
		adapter.registerObserver(new AdapterObserver(this));
	}

	void reloadAdapter()
	{
		// Existing items are handed back to the adapter inside one startUpdate/finishUpdate pair,
		// and the fragment manager's list is emptied before new items are created.
		if (items != null && adapter != null)
		{
			adapter.startUpdate(this);

			for (ItemHolder item : items)
				adapter.destroyItem(this, item.position, item.object);

			adapter.finishUpdate(this);
			items.clear();

			List<Fragment> fragments = adapter.fragmentManager.getFragments();
			if (fragments != null)
				fragments.clear();
		}
		removeAllViews();
		if (adapter != null)
		{
			adapter.startUpdate(this);
			int count = adapter.getCount();
			for (int i = 0; i < count; i++)
				addItem(i, -1);
			
			// With 1 or 2 adapter items, extra items at positions past the count are instantiated,
			// giving 3 or 4 items. setCurrentPosition maps these back onto the real positions.
			switch (count)
			{
				case 1:
					addItem(1, -1);
					addItem(2, -1);
					break;
				case 2:
					addItem(2, -1);
					addItem(3, -1);
					break;
			}
			
			adapter.finishUpdate(this);
		}
		scrollToItem(0, false);
	}

	void addItem(int position, int index)
	{
		ItemHolder item = new ItemHolder();
		item.position = position;
		// The returned object is kept so that destroyItem can receive it in the next
		// reloadAdapter.
		item.object = adapter.instantiateItem(this, position);

		if (index < 0)
			items.add(item);
		else
			items.add(index, item);
	}
}
