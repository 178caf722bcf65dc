/*
 * Routes swipes on a plain list: a leftward drag over a row focuses that row's child view if it is
 * a SlideView. From then on every touch event goes to that view and is consumed instead of
 * scrolling the list. There is no tap handling here, and callers use shrinkFocusItem to close the
 * focused row or clearCurrentFocusedItemView to drop it.
 */
package com.jd.jalvadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class SlideListView extends ListView {
	
	private static final String TAG = "SlideListView";

	public SlideListView(Context context) {
		super(context);
	}
	
	public SlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SlideListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 使当前触摸的item ShrinkBack
	 *
	 * @param position item的位置
	 */
	public void shrinkListItem(int position) {
		View item = getChildAt(position);
		if (item != null) {
			try {
				((SlideView) item).shrink();
			} catch(ClassCastException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 如果当前滑动有焦点ItemView则ShrinkBack
	 */
	public void shrinkFocusItem() {
		if (mFocusedItemView != null) {
			mFocusedItemView.shrink();
		}
	}
	
	/** 清除焦点ItemView */
	public void clearCurrentFocusedItemView() {
		mFocusedItemView = null;
	}

	private SlideView mFocusedItemView;
	
	
	int downX;
	int downY;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			break;

		case MotionEvent.ACTION_MOVE:
			int moveX = (int)ev.getX();
			int moveY = (int)ev.getY();
			// Same threshold as the expandable list: more than 100 px leftward with under 100 px
			// of vertical drift.
			if ((downX - moveX) > 100 && Math.abs(downY - moveY) < 100) {
				int postion = pointToPosition(moveX, moveY);
				if (postion != AdapterView.INVALID_POSITION) {
					// The adapter position minus the first visible position gives the index among
					// attached children.
					View view = getChildAt(postion - getFirstVisiblePosition());
					
					if(view instanceof SlideView) {
						mFocusedItemView = (SlideView)view;
					}
				}
			}
			break;
		}
		if (mFocusedItemView != null) {
			mFocusedItemView.onRequireTouchEvent(ev);
			return true;
		}

		return super.onTouchEvent(ev);
	}

}
