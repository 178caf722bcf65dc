package com.jalvadex.base.util;

import android.content.Context;

public class AppUtils {

	/** versionName of the app, "" when it cannot be read. */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
