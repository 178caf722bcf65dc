package com.jd.jalvadex.core.util;

import android.content.Context;

/**
 * Process-wide state of the core library.
 */
public class CoreConstants {

	/**
	 * Program-wide context, set by CoreLibrary.InJect before any other core class is used.
	 */
	public static Context CONTEXT;

	/**
	 * Database name CoreDB opens when no other name was given; the same file FinalDb uses by
	 * default.
	 */
	public static final String DEFAULT_DB_NAME = "afinal.db";

	/**
	 * True once a network error toast has been shown; a successful response clears it, so the
	 * toast appears once per run of failures.
	 */
	public static boolean HAS_SHOW_NET_ERROR = false;

	public static void setHasShowNetError(boolean hasShowNetError) {
		HAS_SHOW_NET_ERROR = hasShowNetError;
	}
}
