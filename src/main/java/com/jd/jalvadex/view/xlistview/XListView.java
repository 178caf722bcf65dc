package com.jd.jalvadex.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.jalvadex.R;

/**
 * 可下拉刷新、上拉加载更多的ListView
 * <p>
 * Pull refresh: dragging down at the top opens a header; letting go once it is fully open calls
 * onRefresh() and closes it. Load more: the footer below the rows (after any footers the caller
 * adds) calls onLoadMore() when tapped or when dragged up far enough at the end of the list, and
 * shows the loading text until stopLoadMore(). Both start enabled; a disabled one is not shown.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	// Finger travel is divided by this, so the header follows at a slower pace.
	private static final float OFFSET_RADIO = 1.8f;
	private static final int INDICATOR_HEIGHT_DP = 50;

	private final int indicatorHeight;
	private final TextView headerTxt;
	private final FrameLayout footerContainer;
	private final TextView footerTxt;

	private IXListViewListener listener;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = true;
	private boolean loadingMore;
	private boolean footerAdded;
	private float lastY = -1;
	private int footerPull;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		indicatorHeight = (int) (INDICATOR_HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);

		headerTxt = new TextView(context);
		headerTxt.setGravity(Gravity.CENTER);
		headerTxt.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(headerTxt, null, false);

		// The footer text sits in a container, so hiding the text leaves a row of no height.
		footerContainer = new FrameLayout(context);
		footerTxt = new TextView(context);
		footerTxt.setGravity(Gravity.CENTER);
		footerTxt.setMinHeight(indicatorHeight);
		footerTxt.setText(R.string.xlistview_load_more);
		footerTxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footerContainer.addView(footerTxt, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Added here, once, so it comes after the footers the caller added before.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footerContainer, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerTxt.setVisibility(enable ? View.VISIBLE : View.GONE);
		if (!enable) {
			loadingMore = false;
			footerTxt.setText(R.string.xlistview_load_more);
		}
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	/** Ends the load; the footer can start the next one. */
	public void stopLoadMore() {
		loadingMore = false;
		footerTxt.setText(R.string.xlistview_load_more);
	}

	private void startLoadMore() {
		if (!pullLoadEnable || loadingMore) {
			return;
		}
		loadingMore = true;
		footerTxt.setText(R.string.loading);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY < 0) {
				lastY = ev.getY();
			}
			float deltaY = (ev.getY() - lastY) / OFFSET_RADIO;
			lastY = ev.getY();
			int headerHeight = headerTxt.getLayoutParams().height;
			if (pullRefreshEnable && getFirstVisiblePosition() == 0 && (headerHeight > 0 || deltaY > 0)) {
				setHeaderHeight(Math.max(0, headerHeight + (int) deltaY));
				setSelection(0);
				return true;
			}
			if (pullLoadEnable && !loadingMore && getLastVisiblePosition() == getCount() - 1
					&& (footerPull > 0 || deltaY < 0)) {
				setFooterPull(Math.max(0, footerPull - (int) deltaY));
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			boolean refresh = headerTxt.getLayoutParams().height >= indicatorHeight;
			boolean loadMore = footerPull >= indicatorHeight;
			setHeaderHeight(0);
			setFooterPull(0);
			if (refresh && listener != null) {
				listener.onRefresh();
			}
			if (loadMore) {
				startLoadMore();
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setHeaderHeight(int height) {
		headerTxt.getLayoutParams().height = height;
		headerTxt.setText(height >= indicatorHeight ? R.string.xlistview_refresh_release : R.string.xlistview_refresh_pull);
		headerTxt.requestLayout();
	}

	/** Extra space below the footer text while it is dragged up. */
	private void setFooterPull(int pull) {
		footerPull = pull;
		footerContainer.setPadding(0, 0, 0, pull);
		if (!loadingMore) {
			footerTxt.setText(pull >= indicatorHeight ? R.string.xlistview_load_release : R.string.xlistview_load_more);
		}
	}
}
