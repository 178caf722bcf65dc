// Stand-in for the app-vendored pullable list (com.thirdpart.mac.pulltorefresh.pullableview.PullableListView): a ListView that tells PullToRefreshLayout which ways it may be pulled.
package com.thirdpart.mac.pulltorefresh.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullableListView extends ListView {

	public enum PullMode {
		PULL_DOWN, PULL_UP, PULL_BOTH
	}

	private PullMode mPullMode = PullMode.PULL_BOTH;

	public PullableListView(Context context) {
		super(context);
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPullMode(PullMode pullMode) {
		mPullMode = pullMode;
	}

	public PullMode getPullMode() {
		return mPullMode;
	}

	/** Pull-down is permitted and the list shows its top. */
	public boolean canPullDown() {
		return mPullMode != PullMode.PULL_UP && !canScrollVertically(-1);
	}

	/** Pull-up is permitted and the list, not empty, shows its bottom. */
	public boolean canPullUp() {
		return mPullMode != PullMode.PULL_DOWN && getCount() > 0 && !canScrollVertically(1);
	}
}
