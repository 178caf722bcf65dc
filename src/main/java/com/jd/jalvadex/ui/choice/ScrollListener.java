/*
 * Any scroll state other than idle, whether touch scrolling or flinging, pauses the fragment's
 * gallery, and returning to idle resumes it. The per-frame onScroll updates are ignored.
 */
package com.jd.jalvadex.ui.choice;

import android.widget.AbsListView;

/** The gallery pauses while the list is scrolled. */
class ScrollListener implements AbsListView.OnScrollListener {
	private final ChoiceFragment fragment;

	ScrollListener(ChoiceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			fragment.resumeGallery();
		} else {
			fragment.pauseGallery();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
