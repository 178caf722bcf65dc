/*
 * Date helpers: format passes through to DateUtil, and offsetDays steps back from the current
 * time.
 */
package com.jalvadex.base.util;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {

	public static String format(String pattern, long time) {
		return DateUtil.format(pattern, time);
	}

	/** The date days before now. */
	public static Date offsetDays(int days) {
		Calendar c = Calendar.getInstance();
		// Negative days move forward, and months roll over; e.g. one day before March 1 is the
		// last day of February, at the same clock time.
		c.add(Calendar.DAY_OF_MONTH, -days);
		return c.getTime();
	}
}
