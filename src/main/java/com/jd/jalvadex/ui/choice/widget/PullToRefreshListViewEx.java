/*
 * Allows pulling from the end only when the list is at its bottom. That is when it has no adapter
 * or an empty one, or when the last or second-to-last row is visible and that row's bottom is no
 * lower than one pixel below the list's bottom.
 */
package com.jd.jalvadex.ui.choice.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class PullToRefreshListViewEx extends PullToRefreshListView
{
	public PullToRefreshListViewEx(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected boolean isReadyForPullEnd()
	{
		return isAtBottom();
	}

	private boolean isAtBottom()
	{
		boolean result = false;

		ListView list = getRefreshableView();
		Adapter adapter = list.getAdapter();

		if (adapter == null || adapter.isEmpty())
			return true;

		int lastIndex = list.getCount() - 1;
		int lastVisibleIndex = list.getLastVisiblePosition();
		if (lastVisibleIndex >= lastIndex - 1)
		{
			// Child views are indexed from the first visible position, so the adapter position is
			// converted before the lookup.
			View lastVisibleChild = list.getChildAt(lastVisibleIndex - list.getFirstVisiblePosition());
			if (lastVisibleChild != null)
				return (lastVisibleChild.getBottom() <= list.getBottom() + 1);
		}
		return result;
	}
}
