/*
 * Each pull first calls the fragment's prepareLoad, then starts the matching load with false. A
 * pull down reloads from the first page, and a pull up loads the next page.
 */
package com.jd.jalvadex.ui.choice;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** Pulling down reloads the list; pulling up loads the next page. */
class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private final ChoiceFragment fragment;

	RefreshListener(ChoiceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		fragment.prepareLoad();
		fragment.refreshChoices(false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		fragment.prepareLoad();
		fragment.loadChoices(false);
	}
}
