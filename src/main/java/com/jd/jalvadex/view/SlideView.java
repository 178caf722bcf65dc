package com.jd.jalvadex.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.jd.jalvadex.R;

/**
 * A list row that slides left to uncover a menu on its right with a delete and a like button. The
 * row is laid out as [content | menu]; sliding scrolls the row by up to the menu's width. The
 * owning list hands touches to onRequireTouchEvent once it has picked this row.
 */
public class SlideView extends LinearLayout {

	/**
	 * Row type whose menu holds only the delete button (items of the problem group).
	 */
	private static final int TYPE_DELETE_ONLY = 1;

	public interface OnSlideListener {
		/** The menu is hidden again. */
		int SLIDE_STATUS_OFF = 0;
		/** A drag has started. */
		int SLIDE_STATUS_START_SCROLL = 1;
		/** The menu is fully shown. */
		int SLIDE_STATUS_ON = 2;

		void onSlide(View view, int status);
	}

	public interface OnMenuClickedListener {
		void onDeleteButtonClicked(SlideView slideView);

		void onLikeButtonClicked(SlideView slideView);
	}

	/**
	 * While false the row ignores drags and stays closed, e.g. while its shop is being edited.
	 */
	public boolean slideFlag = true;

	/** A release past this share of the menu width opens the menu, otherwise it closes. */
	private static final float OPEN_RATIO = 0.5f;
	/** Moves smaller than this many pixels on both axes count as a tap. */
	private static final int TAP_SLOP = 10;

	private LinearLayout viewContent;
	private View holder;
	private Scroller scroller;
	private OnSlideListener onSlideListener;
	private OnMenuClickedListener onMenuClickedListener;

	private int groupIndex;
	private int childIndex;

	private boolean tracking;
	private int downX;
	private int downY;
	private int lastX;

	/**
	 * @param type 0 for a normal row with delete and like, 1 (TYPE_DELETE_ONLY) for a row
	 *            without the like button
	 */
	public SlideView(Context context, int type) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		scroller = new Scroller(context);
		LayoutInflater.from(context).inflate(R.layout.slide_view_merge, this);
		viewContent = (LinearLayout) findViewById(R.id.view_content);
		holder = findViewById(R.id.holder);

		View deleteButton = findViewById(R.id.delete);
		deleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onMenuClickedListener != null) {
					onMenuClickedListener.onDeleteButtonClicked(SlideView.this);
				}
			}
		});
		View likeButton = findViewById(R.id.like);
		if (type == TYPE_DELETE_ONLY) {
			likeButton.setVisibility(View.GONE);
		} else {
			likeButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onMenuClickedListener != null) {
						onMenuClickedListener.onLikeButtonClicked(SlideView.this);
					}
				}
			});
		}
	}

	public void setContentView(View view) {
		viewContent.removeAllViews();
		viewContent.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setOnSlideListener(OnSlideListener onSlideListener) {
		this.onSlideListener = onSlideListener;
	}

	public void setOnMenuClickedListener(OnMenuClickedListener onMenuClickedListener) {
		this.onMenuClickedListener = onMenuClickedListener;
	}

	/**
	 * Group and child position of the row in its expandable list.
	 */
	public void setPosition(int groupIndex, int childIndex) {
		this.groupIndex = groupIndex;
		this.childIndex = childIndex;
	}

	public int getGroupIndex() {
		return groupIndex;
	}

	public int getChildIndex() {
		return childIndex;
	}

	/**
	 * Slides the menu out of sight with an animation and reports SLIDE_STATUS_OFF.
	 */
	public void shrink() {
		if (getScrollX() != 0) {
			smoothScrollTo(0);
		}
		notifySlide(OnSlideListener.SLIDE_STATUS_OFF);
	}

	/**
	 * Closes the row at once, without animation or callback, e.g. when the view is reused.
	 */
	public void reset() {
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
		tracking = false;
		scrollTo(0, 0);
	}

	/**
	 * Drives the slide from touches the list passes on. Coordinates only matter relative to
	 * each other, so list coordinates work. A drag moves the row with the finger; on release it
	 * snaps open or closed. A tap or a vertical drag on an open row closes it.
	 */
	public void onRequireTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int menuWidth = holder.getWidth();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			tracking = true;
			downX = x;
			downY = y;
			lastX = x;
			notifySlide(OnSlideListener.SLIDE_STATUS_START_SCROLL);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!tracking) {
				// The list may pick this row in the middle of a drag; start measuring from here.
				tracking = true;
				downX = x;
				downY = y;
				lastX = x;
				notifySlide(OnSlideListener.SLIDE_STATUS_START_SCROLL);
				break;
			}
			if (slideFlag) {
				int newScrollX = getScrollX() - (x - lastX);
				if (newScrollX < 0) {
					newScrollX = 0;
				} else if (newScrollX > menuWidth) {
					newScrollX = menuWidth;
				}
				scrollTo(newScrollX, 0);
			}
			lastX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int dx = Math.abs(x - downX);
			int dy = Math.abs(y - downY);
			boolean isTap = dx < TAP_SLOP && dy < TAP_SLOP;
			// Only a horizontal drag may leave the menu open; a tap or a vertical drag closes it.
			boolean horizontalDrag = tracking && !isTap && dx >= dy;
			tracking = false;
			int target = 0;
			if (slideFlag && horizontalDrag && menuWidth > 0 && getScrollX() > menuWidth * OPEN_RATIO) {
				target = menuWidth;
			}
			smoothScrollTo(target);
			notifySlide(target == 0 ? OnSlideListener.SLIDE_STATUS_OFF : OnSlideListener.SLIDE_STATUS_ON);
			break;
		default:
			break;
		}
	}

	private void notifySlide(int status) {
		if (onSlideListener != null) {
			onSlideListener.onSlide(this, status);
		}
	}

	private void smoothScrollTo(int destX) {
		int scrollX = getScrollX();
		int delta = destX - scrollX;
		scroller.startScroll(scrollX, 0, delta, 0, Math.abs(delta) * 2);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}
}
