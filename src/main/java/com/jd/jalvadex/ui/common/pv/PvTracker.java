package com.jd.jalvadex.ui.common.pv;

/**
 * Sends page views and clicks of the profile pages to the run's log.
 */
public class PvTracker {
	private static final PvTracker instance = new PvTracker();

	public static PvTracker getInstance() {
		return instance;
	}

	public void report(PvEvent event) {
		PvLog.getInstance().log(event);
	}
}
