/*
 * Connects LogManager to DebugActivity. onLog may arrive on any thread, so the redraw is posted to
 * the UI thread.
 */
package com.jalvadex.base.ui.debug;

/**
 * Refreshes DebugActivity when a log arrives for the tag it shows.
 */
public class LogListener {
	DebugActivity activity;

	public LogListener(DebugActivity activity) {
		this.activity = activity;
	}

	public void onLog(final String tag) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Logs for any tag other than the one on screen change nothing.
				if (!tag.equals(activity.currentTag)) {
					return;
				}
				if ("http".equals(tag)) {
					activity.httpAdapter.notifyDataSetChanged();
				} else if (!"db".equals(tag)) {
					activity.logView.setText(LogManager.getLog(tag));
				}
			}
		});
	}
}
