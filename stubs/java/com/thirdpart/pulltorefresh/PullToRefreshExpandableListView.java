// Stand-in for the app-vendored Android-PullToRefresh widget (com.thirdpart.pulltorefresh): a pull-to-refresh ExpandableListView.
package com.thirdpart.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.jd.jalvadex.view.SlideExpandableListView;

/**
 * The refreshable view is the app's SlideExpandableListView (rows that slide open to show their
 * actions); the layout id of this view in the shopping cart is named after it.
 */
public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListView> {

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
		return new SlideExpandableListView(context);
	}

	@Override
	protected boolean isReadyForPullStart() {
		return PullToRefreshListView.isFirstItemVisible(getRefreshableView());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return PullToRefreshListView.isLastItemVisible(getRefreshableView());
	}

	/** SlideExpandableListView sends a tapped row here, with the row's slide view. */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	/** Gives the touches back to the list once the slid-open row has closed. */
	public void clearCurrentFocusedItemView() {
		((SlideExpandableListView) getRefreshableView()).clearCurrentFocusedItemView();
	}
}
