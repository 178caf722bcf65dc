package com.jd.jalvadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Two pages on top of each other, each as tall as the layout (its first two children). Dragging
 * up once the first page cannot scroll further brings in the second page; dragging down once the
 * second page is at its top goes back. A drag shorter than a fifth of the height springs back.
 */
public class DragLayout extends ViewGroup {

	/** Told each time the second page is brought in. */
	public interface ShowNextPageNotifier {
		void onDragNext();
	}

	private static final int ANIMATION_MILLIS = 300;

	private final Scroller scroller;
	private final int touchSlop;
	private ShowNextPageNotifier nextPageListener;
	private boolean onSecondPage;
	private boolean dragging;
	private float downY;
	private float lastY;

	public DragLayout(Context context) {
		this(context, null);
	}

	public DragLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setNextPageListener(ShowNextPageNotifier nextPageListener) {
		this.nextPageListener = nextPageListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		for (int i = 0; i < getChildCount() && i < 2; i++) {
			getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
		}
		if (!dragging && scroller.isFinished()) {
			scrollTo(0, onSecondPage ? height : 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (getChildCount() < 2) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = lastY = ev.getY();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				checkDragStart(ev);
				break;
			default:
				break;
		}
		return dragging;
	}

	/**
	 * Starts a page drag once the finger has moved past the touch slop towards the other page
	 * and the current page cannot scroll that way any more.
	 */
	private void checkDragStart(MotionEvent ev) {
		float dy = ev.getY() - downY;
		if (Math.abs(dy) > touchSlop) {
			if (!onSecondPage && dy < 0 && !canScroll(getChildAt(0), 1)) {
				dragging = true;
			} else if (onSecondPage && dy > 0 && !canScroll(getChildAt(1), -1)) {
				dragging = true;
			}
			lastY = ev.getY();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int height = getHeight();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = lastY = event.getY();
				dragging = false;
				return getChildCount() >= 2;
			case MotionEvent.ACTION_MOVE:
				if (!dragging) {
					checkDragStart(event);
				} else {
					int target = (int) (getScrollY() - (event.getY() - lastY));
					scrollTo(0, Math.max(0, Math.min(target, height)));
					lastY = event.getY();
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					dragging = false;
					int moved = onSecondPage ? height - getScrollY() : getScrollY();
					if (moved > height / 5) {
						onSecondPage = !onSecondPage;
						if (onSecondPage && nextPageListener != null) {
							nextPageListener.onDragNext();
						}
					}
					int end = onSecondPage ? height : 0;
					scroller.startScroll(0, getScrollY(), 0, end - getScrollY(), ANIMATION_MILLIS);
					postInvalidate();
				}
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	/** Whether the view or any visible view inside it can still scroll vertically that way. */
	private static boolean canScroll(View view, int direction) {
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (view.canScrollVertically(direction)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (canScroll(group.getChildAt(i), direction)) {
					return true;
				}
			}
		}
		return false;
	}
}
