// Stand-in for android-wheel (kankan.wheel.widget): a vertical picker wheel showing visibleItems rows with the current item centred.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * The rows come from the adapter and are stacked vertically, the current item in the middle
 * between two lines. Dragging moves the rows; each time a row crosses the middle it becomes the
 * current item and the changing listeners hear of it. On release the wheel flings on or settles on
 * the nearest row, then the scrolling listeners hear that scrolling finished.
 */
public class WheelView extends View {

	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	private static final int DEFAULT_ITEM_HEIGHT_DP = 40;
	private static final int SETTLE_DURATION_MILLIS = 200;

	private WheelViewAdapter viewAdapter;
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	private int currentItem;
	private int itemHeight;

	/** How far the rows are moved from rest, in pixels; positive moves them down. Always under one row. */
	private int scrollingOffset;
	private boolean isScrollingPerformed;
	private boolean isDragging;
	private boolean isSettling;
	private int downY;
	private int lastTouchY;
	private int lastScrollerY;

	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private final int touchSlop;
	private final int minFlingVelocity;
	private final int maxFlingVelocity;
	private final Paint centerLinePaint;

	/** Row views by item index, for the rows on screen. */
	private final SparseArray<View> rowViews = new SparseArray<View>();
	private final LinkedList<View> spareRowViews = new LinkedList<View>();

	private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	private final Runnable scrollStep = new Runnable() {
		@Override
		public void run() {
			boolean more = scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			int delta = y - lastScrollerY;
			lastScrollerY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			if (more && !scroller.isFinished()) {
				postOnAnimation(this);
			} else if (isSettling) {
				finishScrolling();
			} else {
				settle();
			}
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		centerLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		centerLinePaint.setColor(Color.rgb(0xCC, 0xCC, 0xCC));
		centerLinePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
	}

	/** Shows adapter's rows. The current item stays, moved back to the last row if the new adapter has fewer. */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		stopScrollAnimation();
		scrollingOffset = 0;
		rowViews.clear();
		spareRowViews.clear();
		int count = getItemsCount();
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		requestLayout();
		invalidate();
	}

	/** How many rows the wheel is tall when its height is not fixed by the layout. */
	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Moves straight to index and tells the changing listeners; an index outside the adapter is ignored. */
	public void setCurrentItem(int index) {
		if (index < 0 || index >= getItemsCount() || index == currentItem) {
			return;
		}
		stopScrollAnimation();
		scrollingOffset = 0;
		int old = currentItem;
		currentItem = index;
		notifyChangingListeners(old, index);
		if (isScrollingPerformed && !isDragging) {
			finishScrolling();
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int horizontalPadding = getPaddingLeft() + getPaddingRight();
		int rowWidthSpec = widthMode == MeasureSpec.UNSPECIFIED
				? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
				: MeasureSpec.makeMeasureSpec(Math.max(0, widthSize - horizontalPadding), MeasureSpec.AT_MOST);
		int rowHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

		// Rows are all as tall as the first; unless the width is fixed, the widest row sets it.
		int count = getItemsCount();
		int measured = widthMode == MeasureSpec.EXACTLY ? Math.min(1, count) : count;
		int widestRow = 0;
		View spare = null;
		for (int i = 0; i < measured; i++) {
			View row = viewAdapter.getItem(i, spare);
			row.measure(rowWidthSpec, rowHeightSpec);
			if (i == 0) {
				itemHeight = row.getMeasuredHeight();
			}
			widestRow = Math.max(widestRow, row.getMeasuredWidth());
			spare = row;
		}
		if (itemHeight <= 0) {
			itemHeight = (int) (DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
		}
		rowViews.clear();

		int width = resolveSize(widestRow + horizontalPadding, widthMeasureSpec);
		int height = resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(Math.max(width, getSuggestedMinimumWidth()), Math.max(height, getSuggestedMinimumHeight()));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		rowViews.clear();
		spareRowViews.clear();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (itemHeight <= 0) {
			return;
		}
		int left = getPaddingLeft();
		int right = getWidth() - getPaddingRight();
		int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
		int centerTop = centerY - itemHeight / 2;

		int count = getItemsCount();
		if (count > 0) {
			int rowsEachSide = (getHeight() / itemHeight) / 2 + 1;
			int first = Math.max(0, currentItem - rowsEachSide);
			int last = Math.min(count - 1, currentItem + rowsEachSide);
			keepRowViews(first, last);
			canvas.save();
			canvas.clipRect(left, getPaddingTop(), right, getHeight() - getPaddingBottom());
			for (int i = first; i <= last; i++) {
				View row = rowView(i, right - left);
				int top = centerTop + (i - currentItem) * itemHeight + scrollingOffset;
				canvas.save();
				canvas.translate(left, top);
				row.draw(canvas);
				canvas.restore();
			}
			canvas.restore();
		}
		canvas.drawLine(left, centerTop, right, centerTop, centerLinePaint);
		canvas.drawLine(left, centerTop + itemHeight, right, centerTop + itemHeight, centerLinePaint);
	}

	/** Puts the row views of items outside first..last aside for reuse. */
	private void keepRowViews(int first, int last) {
		for (int i = rowViews.size() - 1; i >= 0; i--) {
			int index = rowViews.keyAt(i);
			if (index < first || index > last) {
				spareRowViews.add(rowViews.valueAt(i));
				rowViews.removeAt(i);
			}
		}
	}

	private View rowView(int index, int width) {
		View row = rowViews.get(index);
		if (row == null) {
			row = viewAdapter.getItem(index, spareRowViews.poll());
			row.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
			row.layout(0, 0, width, itemHeight);
			rowViews.put(index, row);
		}
		return row;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0 || itemHeight <= 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		int y = (int) event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			stopScrollAnimation();
			downY = y;
			lastTouchY = y;
			isDragging = false;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isDragging && Math.abs(y - downY) > touchSlop) {
				isDragging = true;
				lastTouchY = y;
				startScrolling();
			}
			if (isDragging) {
				doScroll(y - lastTouchY);
				lastTouchY = y;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isDragging) {
				isDragging = false;
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				int velocity = (int) velocityTracker.getYVelocity();
				if (Math.abs(velocity) > minFlingVelocity) {
					fling(velocity);
				} else {
					settle();
				}
			} else if (isScrollingPerformed) {
				// A touch stopped a fling or a settle half way: settle from there.
				settle();
			}
			recycleVelocityTracker();
			break;
		case MotionEvent.ACTION_CANCEL:
			isDragging = false;
			if (isScrollingPerformed) {
				settle();
			}
			recycleVelocityTracker();
			break;
		default:
			break;
		}
		return true;
	}

	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		isSettling = false;
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}

	/**
	 * Moves the rows by delta pixels (down when positive). Each whole row moved past the middle makes
	 * the next or previous item current; past the first or last item the rows go at most half a row.
	 */
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		scrollingOffset += delta;
		int newItem = currentItem - scrollingOffset / itemHeight;
		newItem = Math.max(0, Math.min(count - 1, newItem));
		scrollingOffset -= (currentItem - newItem) * itemHeight;
		if (newItem == 0 && scrollingOffset > itemHeight / 2) {
			scrollingOffset = itemHeight / 2;
		}
		if (newItem == count - 1 && scrollingOffset < -itemHeight / 2) {
			scrollingOffset = -itemHeight / 2;
		}
		if (newItem != currentItem) {
			int old = currentItem;
			currentItem = newItem;
			notifyChangingListeners(old, newItem);
		}
		invalidate();
	}

	/** Keeps the rows moving at velocity (pixels per second), no further than the first or last item. */
	private void fling(int velocity) {
		int count = getItemsCount();
		int maxDown = currentItem * itemHeight - scrollingOffset;
		int maxUp = (count - 1 - currentItem) * itemHeight + scrollingOffset;
		isSettling = false;
		lastScrollerY = 0;
		scroller.fling(0, 0, 0, velocity, 0, 0, -maxUp, maxDown);
		postOnAnimation(scrollStep);
	}

	/** Moves the rows to rest on the nearest item, then scrolling is finished. */
	private void settle() {
		int count = getItemsCount();
		int distance;
		if (scrollingOffset > itemHeight / 2 && currentItem > 0) {
			distance = itemHeight - scrollingOffset;
		} else if (scrollingOffset < -itemHeight / 2 && currentItem < count - 1) {
			distance = -itemHeight - scrollingOffset;
		} else {
			distance = -scrollingOffset;
		}
		if (distance == 0) {
			finishScrolling();
			return;
		}
		isSettling = true;
		lastScrollerY = 0;
		scroller.startScroll(0, 0, 0, distance, SETTLE_DURATION_MILLIS);
		postOnAnimation(scrollStep);
	}

	private void stopScrollAnimation() {
		removeCallbacks(scrollStep);
		scroller.forceFinished(true);
		isSettling = false;
	}
}
