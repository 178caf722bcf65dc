package com.jd.jalvadex.ui.login;

/**
 * The three tabs of the login screen.
 */
enum LoginType {
    qq, phone, wechat
}
