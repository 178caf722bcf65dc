package com.jalvadex.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/** Formats time (ms) with pattern; an empty pattern means yyyy-MM-dd. */
	public static String format(String pattern, long time) {
		if (pattern == null || pattern.length() == 0) {
			pattern = "yyyy-MM-dd";
		}
		return new SimpleDateFormat(pattern).format(new Date(time));
	}
}
