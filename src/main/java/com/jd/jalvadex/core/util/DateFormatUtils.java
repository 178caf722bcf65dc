package com.jd.jalvadex.core.util;

import java.text.SimpleDateFormat;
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
}
