package com.jd.jalvadex.ui.common.pv;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the page views and clicks of this run.
 */
public class PvLog {
	private static final PvLog instance = new PvLog();

	public final List<PvEvent> events = new ArrayList<PvEvent>();

	public static PvLog getInstance() {
		return instance;
	}

	public synchronized void add(PvEvent event) {
		events.add(event);
	}

	public void log(PvEvent event) {
		Log.d("PvLog", event.id + " " + event.page);
		add(event);
	}

	/** Logs a page view. */
	public void report(PvEvent event) {
		log(event);
	}

	/** The app starts: opens the use-time record. */
	public void reportLaunch() {
		UseTime.start();
	}

	/** The app exits: closes and sends the use-time record. */
	public void reportExit(Context context) {
		UseTime.stop();
	}
}
