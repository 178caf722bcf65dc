/*
 * Runnable wrapper, so the fragment's scrollToTop can be posted and run later.
 */
package com.jd.jalvadex.ui.choice;

class ScrollToTopTask implements Runnable {
	private final ChoiceFragment fragment;

	ScrollToTopTask(ChoiceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.scrollToTop();
	}
}
