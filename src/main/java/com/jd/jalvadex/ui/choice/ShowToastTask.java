/*
 * Runnable that shows the message as a short toast in the fragment's activity, leaving the list
 * and its empty view as they are.
 */
package com.jd.jalvadex.ui.choice;

import android.widget.Toast;

class ShowToastTask implements Runnable {
	private final ChoiceFragment fragment;
	private final String msg;

	ShowToastTask(ChoiceFragment fragment, String msg) {
		this.fragment = fragment;
		this.msg = msg;
	}

	@Override
	public void run() {
		Toast.makeText(fragment.getActivity(), msg, Toast.LENGTH_SHORT).show();
	}
}
