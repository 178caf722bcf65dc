package com.jd.jalvadex.ui.login.model;

/**
 * Rates a password by its length and its kinds of characters (digits, letters, others).
 */
public class PasswordStrengthChecker {

    public static PasswordStrength check(String pwd) {
        if (pwd == null || pwd.length() == 0) {
            return PasswordStrength.None;
        }
        int kinds = (pwd.matches(".*[0-9].*") ? 1 : 0) + (pwd.matches(".*[a-zA-Z].*") ? 1 : 0)
                + (pwd.matches(".*[^0-9a-zA-Z].*") ? 1 : 0);
        if (pwd.length() < 6 || kinds < 2) {
            return PasswordStrength.Low;
        }
        return kinds == 2 ? PasswordStrength.Medium : PasswordStrength.High;
    }
}
