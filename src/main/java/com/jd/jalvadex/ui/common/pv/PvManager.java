package com.jd.jalvadex.ui.common.pv;

/**
 * Sends page views and clicks to the run's log.
 */
public class PvManager {
	private static final PvManager instance = new PvManager();

	public static PvManager getInstance() {
		return instance;
	}

	public void report(PvEvent event) {
		PvLog.getInstance().log(event);
	}

	public void send(PvEvent event) {
		report(event);
	}
}
