/*
 * Keeps its own list of choices. setChoices replaces the contents and addChoices appends to them,
 * both by copying the elements, so later changes to the caller's list do not show. Neither method
 * notifies the view.
 */
package com.jd.jalvadex.ui.choice.adapter;

import android.widget.BaseAdapter;

import com.jd.jalvadex.base.task.choice.model.Choice;

import java.util.ArrayList;
import java.util.List;

/** The choices of the list; a subclass draws the rows. */
public abstract class ChoiceAdapterBase extends BaseAdapter {
	protected final List<Choice> choices = new ArrayList<Choice>();

	public void setChoices(List<Choice> list) {
		choices.clear();
		addChoices(list);
	}

	public void addChoices(List<Choice> list) {
		// A null list adds nothing, so setChoices(null) just empties the list.
		if (list != null) {
			choices.addAll(list);
		}
	}

	public int getChoiceCount() {
		return choices.size();
	}

	@Override
	public int getCount() {
		return choices.size();
	}

	@Override
	public Choice getItem(int position) {
		return choices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
