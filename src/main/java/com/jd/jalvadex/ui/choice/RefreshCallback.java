/*
 * Replaces the list with the first page. page becomes 2, so the next load asks for the page after
 * it. On error the current rows stay, and the empty view is shown only when there are none.
 */
package com.jd.jalvadex.ui.choice;

import android.view.View;

import com.jd.jalvadex.base.task.choice.ChoiceLoader;
import com.jd.jalvadex.base.task.choice.model.Choice;

import java.util.List;

/** Shows the first page again. */
class RefreshCallback implements ChoiceLoader.Callback {
	private final ChoiceFragment fragment;
	private final boolean silent;

	RefreshCallback(ChoiceFragment fragment, boolean silent) {
		this.fragment = fragment;
		this.silent = silent;
	}

	@Override
	public void onLoaded(List<Choice> choices, int maxPage) {
		fragment.page = 2;
		fragment.maxPage = maxPage;
		fragment.choiceAdapter.setChoices(choices);
		fragment.choiceAdapter.notifyDataSetChanged();
		fragment.updateMaxPublishTime(choices);
		// Judged on this page alone, because setChoices has dropped the old rows. A null list
		// counts as empty.
		fragment.choice_no_data.setVisibility(choices == null || choices.isEmpty() ? View.VISIBLE : View.GONE);
		fragment.stopRefreshing();
	}

	@Override
	public void onError(String msg) {
		if (!silent) {
			fragment.showError(msg);
		}
		if (fragment.choiceAdapter.getChoiceCount() == 0) {
			fragment.choice_no_data.setVisibility(View.VISIBLE);
		}
		fragment.stopRefreshing();
	}
}
