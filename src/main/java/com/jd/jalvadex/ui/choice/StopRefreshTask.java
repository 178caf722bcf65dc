/*
 * Runnable that ends the pull-to-refresh indicator, and does nothing when the fragment has no list
 * view.
 */
package com.jd.jalvadex.ui.choice;

class StopRefreshTask implements Runnable {
	private final ChoiceFragment fragment;

	StopRefreshTask(ChoiceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.listView != null) {
			fragment.listView.onRefreshComplete();
		}
	}
}
