package com.jd.jalvadex.core.util;

/**
 * String checks. Blank means null, empty or only whitespace; empty means null or length 0.
 */
public class StringUtils {

	private StringUtils() {
	}

	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	public static boolean isNotEmpty(String str) {
		return str != null && str.length() > 0;
	}
}
