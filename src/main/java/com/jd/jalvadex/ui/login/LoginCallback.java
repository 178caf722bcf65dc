/*
 * Callback for the QQ login. Each answer first dismisses the loading dialog. Success records login
 * state 0 and finishes the login, failure shows the message, and a picture request opens the code
 * screen with the account, message and picture bytes.
 */
package com.jd.jalvadex.ui.login;

import android.content.Intent;

import com.jd.jalvadex.base.account.AccountHelper;
import com.jd.jalvadex.ui.login.helper.VerifyCodeCallback;

/**
 * Answers of the QQ login: done, failed, or a picture code to enter (request 1).
 */
class LoginCallback implements VerifyCodeCallback {
    final LoginActivity activity;

    LoginCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.loadingDialog.dismiss();
        // The QQ path sets state 0, while the phone login sets state 1.
        AccountHelper.setLoginState(0);
        activity.onLoginSuccess();
    }

    @Override
    public void onFail(String msg) {
        activity.loadingDialog.dismiss();
        activity.showMessage(msg);
    }

    @Override
    public void onVerifyCode(String account, String msg, byte[] picture) {
        activity.loadingDialog.dismiss();
        Intent intent = new Intent(activity, LoginVerifyCodeActivity.class);
        intent.putExtra("ACCOUNT", account);
        intent.putExtra("MSG", msg);
        intent.putExtra("CODE", picture);
        // Request code 1 tells the login screen which result comes back from the picture-code
        // screen.
        activity.startActivityForResult(intent, 1);
    }
}
