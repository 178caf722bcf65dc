package com.jd.jalvadex.core.view.dslv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * 可拖动排序的ListView
 * <p>
 * A long press on a row picks it up: a copy of the row follows the finger, and letting go tells
 * the DropListener the row's position and the position under the finger (adapter positions,
 * headers and footers left out; nothing when they are equal). While the finger is in the top or
 * bottom quarter of the list it scrolls that way at the DragScrollProfile's speed. A tap on a row
 * that does not land on a clickable view inside it goes to the IDSLItemClick.
 */
public class DragSortListView extends ListView {

	public interface DropListener {
		/** from and to are adapter positions; the row at from is to end up at to. */
		void drop(int from, int to);
	}

	public interface DragScrollProfile {
		/**
		 * Scroll speed in pixels per millisecond. w is how far the finger is into the scroll
		 * region, 0 at its inner edge and 1 at the list's edge; t is the milliseconds since the
		 * scrolling began.
		 */
		float getSpeed(float w, long t);
	}

	// The float is drawn at about 80% opacity over the rows.
	private static final int FLOAT_ALPHA = 204;
	private static final long SCROLL_STEP_MILLIS = 16;

	private DropListener dropListener;
	private DragScrollProfile dragScrollProfile;
	private IDSLItemClick idslItemClick;
	private final GestureDetector gestureDetector;
	private final Paint floatPaint = new Paint();

	private boolean dragging;
	private boolean cancelTouch;
	private int dragFrom;
	private int dragTo;
	private Bitmap floatBitmap;
	private int floatTop;
	private int touchOffsetY;
	private float lastY;
	private long scrollStartTime;
	private long lastScrollTime;

	private final Runnable scrollStep = new Runnable() {
		@Override
		public void run() {
			if (!dragging || dragScrollProfile == null) {
				return;
			}
			int region = getHeight() / 4;
			float w = 0;
			int direction = 0;
			if (lastY < region) {
				w = (region - lastY) / region;
				direction = -1;
			} else if (lastY > getHeight() - region) {
				w = (lastY - (getHeight() - region)) / region;
				direction = 1;
			}
			long now = System.currentTimeMillis();
			if (direction == 0) {
				scrollStartTime = 0;
				return;
			}
			if (scrollStartTime == 0) {
				scrollStartTime = now;
				lastScrollTime = now;
			}
			float speed = dragScrollProfile.getSpeed(Math.min(w, 1f), now - scrollStartTime);
			int dy = (int) (speed * Math.max(now - lastScrollTime, 1));
			lastScrollTime = now;
			if (dy > 0) {
				scrollListBy(direction * dy);
			}
			dragTo = targetPosition(lastY);
			invalidate();
			postDelayed(this, SCROLL_STEP_MILLIS);
		}
	};

	public DragSortListView(Context context) {
		this(context, null);
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		floatPaint.setAlpha(FLOAT_ALPHA);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				onTap((int) e.getX(), (int) e.getY());
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				startDrag((int) e.getX(), (int) e.getY());
			}
		});
	}

	public void setDropListener(DropListener dropListener) {
		this.dropListener = dropListener;
	}

	public void setDragScrollProfile(DragScrollProfile dragScrollProfile) {
		this.dragScrollProfile = dragScrollProfile;
	}

	public void setIdslItemClick(IDSLItemClick idslItemClick) {
		this.idslItemClick = idslItemClick;
	}

	private int dataCount() {
		return getCount() - getHeaderViewsCount() - getFooterViewsCount();
	}

	/** The adapter position of the row at (x, y), or -1 for none (also headers and footers). */
	private int dataPositionAt(int x, int y) {
		int position = pointToPosition(x, y);
		if (position == INVALID_POSITION) {
			return -1;
		}
		position -= getHeaderViewsCount();
		return position >= 0 && position < dataCount() ? position : -1;
	}

	private void onTap(int x, int y) {
		int position = dataPositionAt(x, y);
		if (idslItemClick == null || position < 0) {
			return;
		}
		View row = getChildAt(position + getHeaderViewsCount() - getFirstVisiblePosition());
		if (!hitsClickable(row, x - row.getLeft(), y - row.getTop())) {
			idslItemClick.onDSLItemClick(position);
		}
	}

	/** Whether a clickable view inside v (not v itself) is at (x, y), given in v's coordinates. */
	private boolean hitsClickable(View v, int x, int y) {
		if (!(v instanceof ViewGroup)) {
			return false;
		}
		ViewGroup group = (ViewGroup) v;
		for (int i = group.getChildCount() - 1; i >= 0; i--) {
			View child = group.getChildAt(i);
			if (child.getVisibility() == View.VISIBLE && x >= child.getLeft() && x < child.getRight()
					&& y >= child.getTop() && y < child.getBottom()) {
				if (child.isClickable() || hitsClickable(child, x - child.getLeft(), y - child.getTop())) {
					return true;
				}
			}
		}
		return false;
	}

	private void startDrag(int x, int y) {
		int position = dataPositionAt(x, y);
		if (position < 0) {
			return;
		}
		View row = getChildAt(position + getHeaderViewsCount() - getFirstVisiblePosition());
		floatBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(floatBitmap));
		touchOffsetY = y - row.getTop();
		floatTop = row.getTop();
		lastY = y;
		dragFrom = position;
		dragTo = position;
		dragging = true;
		cancelTouch = true;
		scrollStartTime = 0;
		invalidate();
	}

	/** The adapter position a row dropped with the finger at y would take. */
	private int targetPosition(float y) {
		int position = dataPositionAt(getWidth() / 2, (int) y);
		if (position >= 0) {
			return position;
		}
		int count = dataCount();
		// Above the rows (or on a header) the first row shown, below them the last one.
		int first = Math.max(getFirstVisiblePosition() - getHeaderViewsCount(), 0);
		int last = Math.min(getLastVisiblePosition() - getHeaderViewsCount(), count - 1);
		View firstChild = getChildAt(0);
		if (firstChild != null && y < firstChild.getBottom()) {
			return Math.min(first, count - 1);
		}
		// In a gap between two rows, the row below it.
		for (int i = 1; i < getChildCount(); i++) {
			if (y < getChildAt(i).getBottom()) {
				return Math.max(Math.min(getFirstVisiblePosition() + i - getHeaderViewsCount(), count - 1), 0);
			}
		}
		return Math.max(last, 0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!dragging) {
			gestureDetector.onTouchEvent(ev);
			return super.dispatchTouchEvent(ev);
		}
		if (cancelTouch) {
			// The first event after the long press: the rows and their views let go of the touch.
			cancelTouch = false;
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(cancel);
			cancel.recycle();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			lastY = ev.getY();
			floatTop = Math.max(0, Math.min((int) lastY - touchOffsetY, getHeight() - floatBitmap.getHeight()));
			dragTo = targetPosition(lastY);
			if (scrollStartTime == 0) {
				removeCallbacks(scrollStep);
				post(scrollStep);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			endDrag(true);
			break;
		case MotionEvent.ACTION_CANCEL:
			endDrag(false);
			break;
		default:
			break;
		}
		return true;
	}

	private void endDrag(boolean drop) {
		dragging = false;
		removeCallbacks(scrollStep);
		floatBitmap.recycle();
		floatBitmap = null;
		invalidate();
		if (drop && dropListener != null && dragFrom != dragTo) {
			dropListener.drop(dragFrom, dragTo);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragging) {
			canvas.drawBitmap(floatBitmap, 0, floatTop, floatPaint);
		}
	}
}
