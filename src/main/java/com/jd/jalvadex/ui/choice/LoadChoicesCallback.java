/*
 * Takes one page of a paged load. It clears the fragment's loading flag, advances page, records
 * maxPage, appends the rows and refreshes the list. It then updates the newest publish time and
 * the empty view before asking the fragment to continue. An error clears the flag and shows the
 * message unless silent. It also stops the refresh indicator.
 */
package com.jd.jalvadex.ui.choice;

import android.view.View;

import com.jd.jalvadex.base.task.choice.ChoiceLoader;
import com.jd.jalvadex.base.task.choice.model.Choice;

import java.util.List;

/** Adds a loaded page to the list, and loads on while the list cannot fill the screen. */
class LoadChoicesCallback implements ChoiceLoader.Callback {
	private final ChoiceFragment fragment;
	private final boolean silent;

	LoadChoicesCallback(ChoiceFragment fragment, boolean silent) {
		this.fragment = fragment;
		this.silent = silent;
	}

	@Override
	public void onLoaded(List<Choice> choices, int maxPage) {
		fragment.loading.set(false);
		fragment.page++;
		fragment.maxPage = maxPage;
		fragment.choiceAdapter.addChoices(choices);
		fragment.choiceAdapter.notifyDataSetChanged();
		fragment.updateMaxPublishTime(choices);
		// Checked against the whole list, not this page, so an empty later page keeps the earlier
		// rows visible.
		fragment.choice_no_data.setVisibility(fragment.choiceAdapter.getChoiceCount() == 0 ? View.VISIBLE : View.GONE);
		fragment.loadMoreIfNeeded();
	}

	@Override
	public void onError(String msg) {
		fragment.loading.set(false);
		if (!silent) {
			fragment.showError(msg);
		}
		fragment.stopRefreshing();
	}
}
