package com.jd.jalvadex.core.util;

import java.util.regex.Pattern;

/**
 * Format checks of user input by regular expression.
 */
public class RegularUtil {

	/** Eleven digits: 1, then 3x, 5x, 47, 7x or 8x, then eight more (as AddressEditActivity checks). */
	private static final Pattern MOBILE_PHONE = Pattern.compile("^(1(([35][0-9])|(47)|[78][0-9]))\\d{8}$");

	/** A 15-digit identity card number, or 17 digits and a last digit or X. */
	private static final Pattern ID_CARD = Pattern.compile("^(\\d{15}|\\d{17}[0-9Xx])$");

	private RegularUtil() {
	}

	public static boolean isMobilePhone(String phone) {
		return phone != null && MOBILE_PHONE.matcher(phone).matches();
	}

	public static boolean isIDCard(String idCard) {
		return idCard != null && ID_CARD.matcher(idCard).matches();
	}
}
