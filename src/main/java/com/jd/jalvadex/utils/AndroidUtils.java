package com.jd.jalvadex.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Date;

/**
 * Device and app helpers of the auction screens.
 */
public class AndroidUtils {

	private AndroidUtils() {
	}

	/** dp to pixels for the context's screen, rounded to the nearest pixel. */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * A "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd") text as a date; an unreadable text gives the
	 * epoch (1970), which is before every real date.
	 */
	public static Date getStringDate(String date) {
		Date result = DateUtils.parse(date);
		return result != null ? result : new Date(0);
	}

	/** The app's version name, "" when it cannot be read. */
	public static String getVersion(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info != null && info.versionName != null ? info.versionName : "";
	}

	/** The app's version code, 0 when it cannot be read. */
	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info != null ? info.versionCode : 0;
	}

	/** True for a non-empty text of digits only, e.g. "5". */
	public static boolean isNum(String str) {
		return StringUtils.isNumeric(str);
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
