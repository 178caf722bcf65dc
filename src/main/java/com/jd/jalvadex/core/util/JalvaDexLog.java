package com.jd.jalvadex.core.util;

import android.util.Log;

/**
 * App log entry; each level goes straight to android.util.Log with the same tag and message.
 */
public class JalvaDexLog {

	private JalvaDexLog() {
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
