// Stand-in for the app-vendored Android-PullToRefresh widget (com.thirdpart.pulltorefresh): a pull-to-refresh ScrollView.
package com.thirdpart.pulltorefresh;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.jd.jalvadex.view.vertical.VerticalViewPager;
import com.thirdpart.waterfall.XListView;

/**
 * The XML children of this view go into the ScrollView, which fills the viewport. On the home page
 * the ScrollView holds a vertical pager whose second page is the waterfall list: the owner sets
 * xListView and mVerticalPager, and then a pull may start only while that list is off screen and
 * the pager page at the top shows its own top.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public XListView xListView;
	public VerticalViewPager mVerticalPager;

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		ScrollView scrollView = new ScrollView(context);
		scrollView.setFillViewport(true);
		return scrollView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		if (getRefreshableView().getScrollY() > 0) {
			return false;
		}
		if (xListView != null && xListView.isShown() && xListView.getGlobalVisibleRect(new Rect())) {
			return false;
		}
		if (mVerticalPager != null) {
			View page = pageAtTop(mVerticalPager);
			return page != null && !page.canScrollVertically(-1);
		}
		return true;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ScrollView scrollView = getRefreshableView();
		View content = scrollView.getChildAt(0);
		return content == null || content.getHeight() <= scrollView.getScrollY() + scrollView.getHeight();
	}

	/** The shown page of the pager that covers the pager's top edge. */
	private static View pageAtTop(VerticalViewPager pager) {
		int[] location = new int[2];
		pager.getLocationOnScreen(location);
		int pagerTop = location[1];
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (page.getVisibility() != View.VISIBLE) {
				continue;
			}
			page.getLocationOnScreen(location);
			if (location[1] <= pagerTop && location[1] + page.getHeight() > pagerTop) {
				return page;
			}
		}
		return null;
	}
}
