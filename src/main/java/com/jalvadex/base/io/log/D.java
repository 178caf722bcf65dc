package com.jalvadex.base.io.log;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.jalvadex.base.ui.debug.LogManager;

/**
 * Debug output: log lines (also kept by LogManager for the debug screen) and short toasts.
 */
public class D {
	private static final String TAG = "D";

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
		LogManager.log("i", String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
		LogManager.log("e", String.valueOf(msg));
	}

	public static void t(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
