/*
 * Runnable holding a fragment and a message. When run, it shows the message as a short toast and,
 * if the adapter holds no choices, makes the no-data view visible.
 */
package com.jd.jalvadex.ui.choice;

import android.view.View;
import android.widget.Toast;

/** Shows the error; an empty list offers its reload button. */
class ShowErrorTask implements Runnable {
	private final ChoiceFragment fragment;
	private final String msg;

	ShowErrorTask(ChoiceFragment fragment, String msg) {
		this.fragment = fragment;
		this.msg = msg;
	}

	@Override
	public void run() {
		Toast.makeText(fragment.getActivity(), msg, Toast.LENGTH_SHORT).show();
		if (fragment.choiceAdapter.getChoiceCount() == 0) {
			fragment.choice_no_data.setVisibility(View.VISIBLE);
		}
	}
}
