package com.jd.jalvadex.core.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Times as text in a SimpleDateFormat pattern, in the device's time zone.
 */
public class DateFormatUtils {

	private DateFormatUtils() {
	}

	/** The current time in the pattern; "yyyy-MM-dd" gives today's date, e.g. "2026-12-15". */
	public static String dateFormat(String pattern) {
		return dateFormat(pattern, System.currentTimeMillis());
	}

	/** The time, in milliseconds since 1970, in the pattern. */
	public static String dateFormat(String pattern, long time) {
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	/**
	 * How long ago a time was, for comments and articles; both times are in seconds since 1970.
	 * Within the last hour of today "n分钟前" (at least 1), earlier today "今天 H:mm", then
	 * "昨天 H:mm", "前天 H:mm", and before that "yyyy-MM-dd H:mm".
	 */
	public static String translateDate(long time, long curTime) {
		long oneDay = 24 * 60 * 60;
		Calendar today = Calendar.getInstance();
		today.setTimeInMillis(curTime * 1000);
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		long todayStartTime = today.getTimeInMillis() / 1000;
		String pattern;
		if (time >= todayStartTime) {
			long d = curTime - time;
			if (d <= 60) {
				return "1分钟前";
			} else if (d <= 60 * 60) {
				return Math.max(1, d / 60) + "分钟前";
			}
			pattern = "今天 HH:mm";
		} else if (time >= todayStartTime - oneDay) {
			pattern = "昨天 HH:mm";
		} else if (time >= todayStartTime - 2 * oneDay) {
			pattern = "前天 HH:mm";
		} else {
			pattern = "yyyy-MM-dd HH:mm";
		}
		return dateFormat(pattern, time * 1000).replace(" 0", " ");
	}
}
