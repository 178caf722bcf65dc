/*
 * Grades a password can get, weakest first, as PasswordStrengthChecker returns them.
 */
package com.jd.jalvadex.ui.login.model;

public enum PasswordStrength {
    None, Low, Medium, High
}
