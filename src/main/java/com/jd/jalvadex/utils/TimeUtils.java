package com.jd.jalvadex.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times of messages as shown in lists.
 */
public class TimeUtils {

	private TimeUtils() {
	}

	/**
	 * A time in milliseconds as text. Style 0 is relative to today: "HH:mm" today, "昨天 HH:mm"
	 * yesterday, "MM-dd HH:mm" this year and "yyyy-MM-dd HH:mm" before; style 1 is always
	 * "yyyy-MM-dd HH:mm".
	 */
	public static String getDate(long time, int style) {
		Date date = new Date(time);
		if (style == 0) {
			int days = DateUtils.differDays(date);
			if (days == 0) {
				return format("HH:mm", date);
			} else if (days == 1) {
				return "昨天 " + format("HH:mm", date);
			} else if (format("yyyy", date).equals(format("yyyy", new Date()))) {
				return format("MM-dd HH:mm", date);
			}
		}
		return format("yyyy-MM-dd HH:mm", date);
	}

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}
}
