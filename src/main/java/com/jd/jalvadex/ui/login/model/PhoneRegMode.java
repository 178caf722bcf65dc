package com.jd.jalvadex.ui.login.model;

/**
 * What the phone screen does: register a new account or reset a password.
 */
public enum PhoneRegMode {
    Reg, Reset
}
