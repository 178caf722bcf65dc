package com.jd.jalvadex.utils;

import java.util.regex.Pattern;

/**
 * String checks of the auction screens.
 */
public class StringUtils {

	/** Letters, digits and CJK characters only. */
	private static final Pattern NO_SYMBOL = Pattern.compile("^[a-zA-Z0-9\\u4e00-\\u9fa5]+$");

	private StringUtils() {
	}

	/** Null or "" (whitespace counts as content). */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/** Null, "" or whitespace only. */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	/** True when every character is a digit; "" and null are not numeric. */
	public static boolean isNumeric(String str) {
		if (isEmpty(str)) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/** True when the text holds no punctuation, symbol or space, e.g. a search keyword. */
	public static boolean matcherNoSymbol(String str) {
		return str != null && NO_SYMBOL.matcher(str).matches();
	}
}
