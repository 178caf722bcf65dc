/*
 * Looks up the app's distribution channel on its Application object.
 */
package com.jalvadex.base.config;

import android.content.Context;

import com.jd.jalvadex.app.JalvadexApplication;

public class ConfigUtils {

	/** The app's distribution channel. */
	public static String getChannel(Context context) {
		// Throws ClassCastException when the application is not a JalvadexApplication.
		return ((JalvadexApplication) context.getApplicationContext()).getVersionChannel();
	}
}
