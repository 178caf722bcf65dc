/*
 * Callback for the phone login request. On success it stores the returned user JSON, records login
 * state 1 and finishes the login; on failure it shows the server's message.
 */
package com.jd.jalvadex.ui.login;

import com.jd.jalvadex.base.account.AccountHelper;
import com.jd.jalvadex.base.task.ErrorHandler;
import com.jd.jalvadex.base.task.HttpCallback;

import org.json.JSONObject;

/**
 * Keeps the user the phone login answered, or shows why it failed.
 */
class PhoneLoginCallback implements HttpCallback<JSONObject> {
    final LoginActivity activity;

    PhoneLoginCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuc(JSONObject user) {
        // The user is stored before the state is set and onLoginSuccess runs, so later steps find
        // the account already in place.
        AccountHelper.login(user);
        AccountHelper.setLoginState(1);
        activity.onLoginSuccess();
    }

    @Override
    public void onFail(ErrorHandler e) {
        activity.showMessage(e.getMsg());
    }
}
