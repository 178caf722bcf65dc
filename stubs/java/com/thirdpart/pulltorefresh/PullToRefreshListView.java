// Stand-in for the app-vendored Android-PullToRefresh widget (com.thirdpart.pulltorefresh): a pull-to-refresh ListView.
package com.thirdpart.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private OnLastItemVisibleListener mOnLastItemVisibleListener;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshListView(Context context, Mode mode) {
		super(context, mode);
	}

	public PullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView list = new ListView(context) {
			/** Whether the user has moved the list since the last notice. */
			private boolean scrolledByUser;

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				scrolledByUser |= event.getActionMasked() == MotionEvent.ACTION_MOVE;
				return super.onTouchEvent(event);
			}

			/**
			 * The list calls this after every scroll and layout, besides its own OnScrollListener. As in the library,
			 * only the user's scrolling brings the notice, not a layout that shows the last item.
			 */
			@Override
			protected void onScrollChanged(int l, int t, int oldl, int oldt) {
				super.onScrollChanged(l, t, oldl, oldt);
				boolean visible = getCount() > 0 && getLastVisiblePosition() == getCount() - 1;
				if (visible && scrolledByUser && mOnLastItemVisibleListener != null) {
					scrolledByUser = false;
					mOnLastItemVisibleListener.onLastItemVisible();
				}
			}
		};
		// As the library does, the list's first row is the (here empty) pull-down loading frame, so
		// item positions in the list's callbacks count it.
		list.addHeaderView(new FrameLayout(context), null, false);
		return list;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return isFirstItemVisible(getRefreshableView());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return isLastItemVisible(getRefreshableView());
	}

	/** Called each time the last row comes into view. */
	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mOnLastItemVisibleListener = listener;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	/** An empty list counts as showing its first row. */
	static boolean isFirstItemVisible(AbsListView list) {
		if (list.getCount() == 0) {
			return true;
		}
		if (list.getFirstVisiblePosition() > 0) {
			return false;
		}
		View first = list.getChildAt(0);
		return first == null || first.getTop() >= list.getPaddingTop();
	}

	/** An empty list counts as showing its last row. */
	static boolean isLastItemVisible(AbsListView list) {
		if (list.getCount() == 0) {
			return true;
		}
		if (list.getLastVisiblePosition() < list.getCount() - 1) {
			return false;
		}
		View last = list.getChildAt(list.getChildCount() - 1);
		return last == null || last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}
}
