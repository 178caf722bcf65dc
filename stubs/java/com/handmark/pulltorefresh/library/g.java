// Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library): its base layout under the obfuscated name g, built on the com.thirdpart.pulltorefresh stand-in.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class g<T extends View> extends com.thirdpart.pulltorefresh.PullToRefreshBase<T> {
	private Mode mode = Mode.PULL_FROM_START;

	public g(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setMode(Mode mode) {
		this.mode = mode;
		super.setMode(mode);
	}

	public void setMode(l mode) {
		setMode(Mode.valueOf(mode.name()));
	}

	public Mode getMode() {
		return mode;
	}

	/** Shows the refreshing state and calls the listeners, scrolled or not. */
	public void setRefreshing(boolean doScroll) {
		setRefreshing();
	}

	/** = setRefreshing() */
	public void k() {
		setRefreshing();
	}

	/** = onRefreshComplete() */
	public void j() {
		onRefreshComplete();
	}

	public void setOnRefreshListener(final p listener) {
		super.setOnRefreshListener(new OnRefreshListener2<T>() {
			@Override
			public void onPullDownToRefresh(com.thirdpart.pulltorefresh.PullToRefreshBase<T> refreshView) {
				listener.a(g.this);
			}

			@Override
			public void onPullUpToRefresh(com.thirdpart.pulltorefresh.PullToRefreshBase<T> refreshView) {
				listener.b(g.this);
			}
		});
	}
}
