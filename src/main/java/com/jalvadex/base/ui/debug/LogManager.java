/*
 * Collects logs in memory: lines are appended per tag into StringBuilders, and HTTP calls go into
 * a list. Each write tells the single LogListener which tag changed. Writers, getLog and clear
 * lock on the class, while getTags and getHttpLogs return the live collections themselves.
 */
package com.jalvadex.base.ui.debug;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the app's logs in memory: text logs by tag (what D writes) and the HTTP requests.
 */
public class LogManager {
	/**
	 * Keeps insertion order, so http and db come first and other tags follow in first-use order.
	 */
	private static final Map<String, StringBuilder> tags = new LinkedHashMap<String, StringBuilder>();
	private static final List<HttpLog> httpLogs = new ArrayList<HttpLog>();
	private static LogListener listener;

	static {
		// Seeded so both tags exist before anything is logged.
		tags.put("http", new StringBuilder());
		tags.put("db", new StringBuilder());
	}

	public static class HttpLog {
		public String url;
		public String params;
		public String response;

		public HttpLog(String url, String params, String response) {
			this.url = url;
			this.params = params;
			this.response = response;
		}
	}

	public static synchronized void log(String tag, String line) {
		StringBuilder sb = tags.get(tag);
		// An unknown tag gets its own buffer on first use.
		if (sb == null) {
			sb = new StringBuilder();
			tags.put(tag, sb);
		}
		sb.append(line).append('\n');
		if (listener != null) {
			// Called while the class lock is held; LogListener only posts work, so this returns
			// quickly.
			listener.onLog(tag);
		}
	}

	public static synchronized void addHttpLog(String url, String params, String response) {
		// The http text buffer is not touched; HTTP records live only in this list.
		httpLogs.add(new HttpLog(url, params, response));
		if (listener != null) {
			listener.onLog("http");
		}
	}

	public static Map<String, StringBuilder> getTags() {
		return tags;
	}

	public static List<HttpLog> getHttpLogs() {
		return httpLogs;
	}

	public static synchronized CharSequence getLog(String tag) {
		StringBuilder sb = tags.get(tag);
		// An unknown tag gives "", never null.
		return sb == null ? "" : sb.toString();
	}

	public static synchronized void clear(String tag) {
		// clear("http") empties the request list, not the http text; an unknown tag is ignored.
		if ("http".equals(tag)) {
			httpLogs.clear();
		} else if (tags.get(tag) != null) {
			tags.get(tag).setLength(0);
		}
	}

	public static void setListener(LogListener logListener) {
		// Holds one listener at a time; setting null stops notices.
		listener = logListener;
	}
}
