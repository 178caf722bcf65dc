package com.jalvadex.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class ConfigUtils {

	/** "debug" for a debuggable build, else "release". */
	public static String getMode(Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? "debug" : "release";
	}
}
