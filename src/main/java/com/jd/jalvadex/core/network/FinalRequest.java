package com.jd.jalvadex.core.network;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;

/**
 * Process-wide state of the request layer: the common parameters added to every request, the
 * cookie store shared by all agents, and the in-flight agents keyed by request tag.
 */
public class FinalRequest {
	private static final Map<String, String> params = new LinkedHashMap<String, String>();
	private static final CookieStore cookieStore = new BasicCookieStore();
	private static final Map<String, RequestAgent> requestQueue = new LinkedHashMap<String, RequestAgent>();

	public static Map<String, String> getParams() {
		return params;
	}

	public static CookieStore getCookieStore() {
		return cookieStore;
	}

	public static Map<String, RequestAgent> getRequestQueue() {
		return requestQueue;
	}

	public static void removeRequestFromRequestQueueByKey(String requestTag) {
		requestQueue.remove(requestTag);
	}
}
