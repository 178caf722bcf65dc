/*
 * Keeps objects in one process-wide map. Both accessors lock on the class, so threads see each
 * other's puts.
 */
package com.jalvadex.base.io.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory cache for the app's run.
 */
public class CacheManager {
	/**
	 * The map never shrinks, so keys stay until the process ends; a second put on a key replaces
	 * its value.
	 */
	private static final Map<String, Object> cache = new HashMap<String, Object>();

	public static synchronized Object get(String key) {
		return cache.get(key);
	}

	public static synchronized void put(String key, Object value) {
		cache.put(key, value);
	}
}
