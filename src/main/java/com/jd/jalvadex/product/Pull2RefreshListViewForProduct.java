/*
 * A pull-to-refresh list that routes vertical drags between itself, its parent and an OnScroll
 * listener. Each move computes the vertical change since the previous event. A downward drag while
 * the first row is visible goes to the listener's aboveTop, whose result decides whether this top
 * mode continues, and lifting or cancelling then calls touchEnd. Otherwise the list keeps the
 * parent from intercepting, except when it is scrolled to the end and moving up. Scroll changes
 * are forwarded only while top mode is off.
 */
package com.jd.jalvadex.product;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.thirdpart.pulltorefresh.PullToRefreshBase;
import com.thirdpart.pulltorefresh.PullToRefreshListView;

public class Pull2RefreshListViewForProduct extends PullToRefreshListView
{
	float mLastMotionX = 0;
	float mLastMotionY = 0;
	/**
	 * True while the listener's aboveTop keeps claiming the drag; it gates both touchEnd and
	 * onScrollChanged forwarding.
	 */
	boolean isTopEventBegan = false;
	private OnScroll onScroll;

	public Pull2RefreshListViewForProduct(Context context)
	{
		super(context);
	}

	public Pull2RefreshListViewForProduct(Context context,AttributeSet attrs)
	{
		super(context, attrs);
	}

	public Pull2RefreshListViewForProduct(Context context, PullToRefreshBase.Mode mode)
	{
		super(context, mode);
	}

	public Pull2RefreshListViewForProduct(Context context, PullToRefreshBase.Mode mode,
			PullToRefreshBase.AnimationStyle animStyle) {
		super(context, mode, animStyle);
	}

	public interface OnScroll{

		boolean aboveTop(float distance);

		void touchEnd();

		void scrollDown(float distance);

		void onScrollChanged(Pull2RefreshListViewForProduct scrollView, int x, int y, int oldx,
							 int oldy);
	}

	public void setOnScroll(OnScroll onScroll){
		this.onScroll = onScroll;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		float x = event.getX();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			mLastMotionX = x;
			mLastMotionY = event.getY();

			// Every gesture starts with parent interception blocked.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_UP:
			if(isTopEventBegan){
				if(onScroll!=null){
					onScroll.touchEnd();
				}
			}
			isTopEventBegan = false;
		// ACTION_UP falls through to this case; the flag is already cleared, so touchEnd runs once
		// and the parent may intercept again.
		case MotionEvent.ACTION_CANCEL:
			if(isTopEventBegan){
				if(onScroll!=null){
					onScroll.touchEnd();
				}
			}
			isTopEventBegan = false;
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = event.getY() - mLastMotionY;
			// Updated on every move, so deltaY is the change since the last event, not since the
			// touch went down.
			mLastMotionY = event.getY();

			// pulling down at the top is handed to the listener instead of the list
			if(getRefreshableView().getFirstVisiblePosition()==0){
				if(deltaY>0 && onScroll!=null){
					isTopEventBegan = onScroll.aboveTop(deltaY);
					// Returning without calling super keeps the list itself from moving while the
					// listener handles the drag.
					return false;
				}
			}else if(isTopEventBegan && onScroll!=null){
				// Once top mode has begun, drags keep going to the listener even after the first
				// row scrolls off, and the event is consumed.
				isTopEventBegan = onScroll.aboveTop(deltaY);
				return true;
			}
			// scrolled to the end and moving up: let the parent take the gesture
			if(getChildAt(0).getMeasuredHeight() <= getScrollY() + getHeight() && deltaY<0){
				getParent().requestDisallowInterceptTouchEvent(false);
				((View)getParent()).onTouchEvent(event);
				break;
			}
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		default:
			break;
		}

        try {
            // Any exception from the superclass dispatch is logged and the event is reported as
            // not handled.
            return super.dispatchTouchEvent(event);
        }catch (Exception e){
            Log.d("dispatchTouchEvent Exception:",String.valueOf(e.getLocalizedMessage()));
            return false;
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if(onScroll!=null&&!isTopEventBegan) onScroll.onScrollChanged(this,l,t,oldl,oldt);
	}
}
