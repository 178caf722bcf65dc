package com.jalvadex.base.io.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalvadex.base.AppContext;

/**
 * Values kept across runs, in the app's preferences.
 */
public class CacheStore {

	private static SharedPreferences prefs() {
		return AppContext.get().getSharedPreferences("cache_store", Context.MODE_PRIVATE);
	}

	/** The stored Long, or null. */
	public static Object get(String key) {
		SharedPreferences p = prefs();
		return p.contains(key) ? Long.valueOf(p.getLong(key, 0L)) : null;
	}

	public static void put(String key, Long value) {
		prefs().edit().putLong(key, value.longValue()).apply();
	}
}
