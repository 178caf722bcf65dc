package com.jd.jalvadex.ui.common.util;

/**
 * Checks a mainland mobile number: 11 digits starting with 1.
 */
public class PhoneNumberValidator {

    public static boolean isValid(String phone) {
        return phone != null && phone.trim().matches("1[0-9]{10}");
    }
}
