/*
 * Routes touches on an expandable list to a swipeable row view. A leftward drag over a row makes
 * that row's SlideView, taken from the ShoppingCartItemEntity at that position, the focused view,
 * and any other row that was focused before is reset. Once a row is focused, every later event
 * goes to it through onRequireTouchEvent and is consumed, so the list does not scroll until
 * clearCurrentFocusedItemView is called. A quick, nearly still tap is turned into an item-click
 * callback by hand, because while a row is focused the superclass never sees the events.
 */
package com.jd.jalvadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.jd.jalvadex.shoppingcart.ShoppingCartItemEntity;

import java.util.Date;

public class SlideExpandableListView extends ExpandableListView {
	
	private static final String TAG = "SlideExpandableListView";

	public SlideExpandableListView(Context context) {
		super(context);
	}
	
	public SlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SlideExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 使当前触摸的item ShrinkBack
	 *
	 * @param position item的位置
	 */
	public void shrinkListItem(int position) {
		// position is used directly as a child index, so it counts from the first attached child
		// rather than from the adapter. If the child is not a SlideView, the cast failure is only
		// logged.
		View item = getChildAt(position);
		if (item != null) {
			try {
				((SlideView) item).shrink();
			} catch(ClassCastException e) {
				e.printStackTrace();
			}
		}
	}
	
	/** 清除焦点ItemView */
	public void clearCurrentFocusedItemView() {
		// Until this is called, the last focused row keeps receiving and consuming every touch
		// event.
		mFocusedItemView = null;
	}

	private SlideView mFocusedItemView;
	
	
	/**
	 * Time and coordinates of the down event, which later MOVE and UP events are measured against.
	 */
	long startTime;
	int downX;
	int downY;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			startTime = new Date().getTime();
			break;

		case MotionEvent.ACTION_MOVE:
			int moveX = (int)ev.getX();
			int moveY = (int)ev.getY();
			// Swipe test: more than 100 px leftward with under 100 px of vertical drift. For
			// example, down at x=300 and move at x=150 passes, since 150 > 100.
			if ((downX - moveX) > 100 && Math.abs(downY - moveY) < 100) {

				int postion = pointToPosition(moveX, moveY);
				Log.e(TAG, "postion="+postion);
				if (postion != AdapterView.INVALID_POSITION) {
					Object obj = getItemAtPosition(postion);
					// Only ShoppingCartItemEntity items carry a SlideView to focus, so other item
					// types leave the focus unchanged.
					if (obj instanceof ShoppingCartItemEntity) {
						ShoppingCartItemEntity data = (ShoppingCartItemEntity) obj;

						// Resetting the old row first keeps at most one row open at a time.
						if (mFocusedItemView != null && mFocusedItemView != data.slideView) {
							mFocusedItemView.reset();
						}
						mFocusedItemView = data.slideView;
						Log.e(TAG, "FocusedItemView="+mFocusedItemView);
					}
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			long endTime = new Date().getTime();
			// Tap test: released within 300 ms and moved less than 10 px on both axes.
			if(endTime - startTime <= 300) {
				int upX = (int)ev.getX();
				int upY = (int)ev.getY();
				if(Math.abs(downX - upX) < 10 && Math.abs(downY - upY) < 10) {
					int position = pointToPosition(upX, upY);
					Log.d(TAG, "postion="+position);
					if (position != AdapterView.INVALID_POSITION) {//消息：响应item点击
						Object obj = getItemAtPosition(position);
						if (obj instanceof ShoppingCartItemEntity) {
							ShoppingCartItemEntity data = (ShoppingCartItemEntity) obj;
							// The slide view is passed as the clicked view, and the position is
							// also used as the id argument.
							if(getOnItemClickListener() != null)
								getOnItemClickListener().onItemClick(this, data.slideView, position, position);
						}
					}

				}
			}
			break;
		}
		// This runs after the switch, so the same event that set the focus is also delivered to
		// the row.
		if (mFocusedItemView != null) {
			mFocusedItemView.onRequireTouchEvent(ev);
			return true;
		}
		return super.onTouchEvent(ev);
	}

}
