package com.jd.jalvadex.ui.login.helper;

/**
 * Answers of LoginService: signed in, failed, or a picture code is asked for (a new picture).
 */
public interface VerifyCodeCallback {
    void onSuccess();

    void onFail(String msg);

    void onVerifyCode(String account, String msg, byte[] picture);
}
