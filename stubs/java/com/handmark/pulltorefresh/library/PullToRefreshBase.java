// Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library): the base layout, built on the com.thirdpart.pulltorefresh stand-in (Mode is that stand-in's).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class PullToRefreshBase<T extends View> extends com.thirdpart.pulltorefresh.PullToRefreshBase<T> {
	private Mode mode = Mode.PULL_FROM_START;

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setMode(Mode mode) {
		this.mode = mode;
		super.setMode(mode);
	}

	public Mode getMode() {
		return mode;
	}

	/** Shows the refreshing state and calls the listeners, scrolled or not. */
	public void setRefreshing(boolean doScroll) {
		// doScroll is ignored here; the library scrolls the header into view only when it is true.
		setRefreshing();
	}

	public void setOnRefreshListener(final OnRefreshListener<T> listener) {
		super.setOnRefreshListener(new com.thirdpart.pulltorefresh.PullToRefreshBase.OnRefreshListener<T>() {
			@Override
			public void onRefresh(com.thirdpart.pulltorefresh.PullToRefreshBase<T> refreshView) {
				listener.onRefresh(PullToRefreshBase.this);
			}
		});
	}

	public void setOnRefreshListener(final OnRefreshListener2<T> listener) {
		super.setOnRefreshListener(new com.thirdpart.pulltorefresh.PullToRefreshBase.OnRefreshListener2<T>() {
			@Override
			public void onPullDownToRefresh(com.thirdpart.pulltorefresh.PullToRefreshBase<T> refreshView) {
				listener.onPullDownToRefresh(PullToRefreshBase.this);
			}

			@Override
			public void onPullUpToRefresh(com.thirdpart.pulltorefresh.PullToRefreshBase<T> refreshView) {
				listener.onPullUpToRefresh(PullToRefreshBase.this);
			}
		});
	}
}
