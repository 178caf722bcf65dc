// Stand-in for the app-vendored XListView (com.thirdpart.waterfall): a ListView with a pull-down refresh header and a load-more footer.
package com.thirdpart.waterfall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Dragging down at the top opens the header; letting go once it is fully open calls onRefresh()
 * and closes it. Dragging up at the end of the list far enough, or a click on the footer, calls
 * onLoadMore() once; the footer shows "Loading..." until stopLoadMore().
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final float FRICTION = 1.8f;
	private static final int INDICATOR_HEIGHT_DP = 56;

	private final TextView mHeaderView;
	private final TextView mFooterView;
	private final int mIndicatorHeight;
	private final int mFooterPadding;

	private IXListViewListener mListener;
	private Object mOwner;
	private boolean mPullRefreshEnabled = true;
	private boolean mLoadingMore;
	private float mLastY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mIndicatorHeight = (int) (INDICATOR_HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);
		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(mHeaderView, null, false);
		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setMinHeight(mIndicatorHeight);
		mFooterPadding = mFooterView.getPaddingBottom();
		mFooterView.setText("Load more");
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);
	}

	/** The object (the home page) that shows this list. */
	public void setOwner(Object owner) {
		mOwner = owner;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnabled = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/** Ends the load started by the footer; the footer can start the next one. */
	public void stopLoadMore() {
		mLoadingMore = false;
		mFooterView.setText("Load more");
	}

	private void startLoadMore() {
		if (mLoadingMore) {
			return;
		}
		mLoadingMore = true;
		mFooterView.setText("Loading...");
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY < 0) {
				mLastY = event.getY();
			}
			float deltaY = (event.getY() - mLastY) / FRICTION;
			mLastY = event.getY();
			int headerHeight = mHeaderView.getLayoutParams().height;
			if (mPullRefreshEnabled && getFirstVisiblePosition() == 0 && (headerHeight > 0 || deltaY > 0)) {
				int height = Math.max(0, headerHeight + (int) deltaY);
				setHeaderHeight(height);
				mHeaderView.setText(height >= mIndicatorHeight ? "Release to refresh" : "Pull down to refresh");
				setSelection(0);
				return true;
			}
			int extra = mFooterView.getPaddingBottom() - mFooterPadding;
			if (!mLoadingMore && getLastVisiblePosition() == getCount() - 1 && (extra > 0 || deltaY < 0)) {
				int pulled = Math.max(0, extra - (int) deltaY);
				setFooterExtra(pulled);
				mFooterView.setText(pulled >= mIndicatorHeight ? "Release to load more" : "Load more");
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			boolean refresh = mHeaderView.getLayoutParams().height >= mIndicatorHeight;
			boolean loadMore = mFooterView.getPaddingBottom() - mFooterPadding >= mIndicatorHeight;
			setHeaderHeight(0);
			setFooterExtra(0);
			if (refresh && mListener != null) {
				mListener.onRefresh();
			}
			if (loadMore) {
				startLoadMore();
			} else if (!mLoadingMore) {
				mFooterView.setText("Load more");
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	private void setHeaderHeight(int height) {
		mHeaderView.getLayoutParams().height = height;
		mHeaderView.requestLayout();
	}

	private void setFooterExtra(int extra) {
		mFooterView.setPadding(mFooterView.getPaddingLeft(), mFooterView.getPaddingTop(), mFooterView.getPaddingRight(),
				mFooterPadding + extra);
	}
}
