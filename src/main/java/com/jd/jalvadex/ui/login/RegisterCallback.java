/*
 * Callback for the register request. On success it shows a message, returns the trimmed phone and
 * password as RESULT_OK extras and closes the screen; on failure it shows the server's message.
 */
package com.jd.jalvadex.ui.login;

import android.content.Intent;

import com.jd.jalvadex.base.task.ErrorHandler;
import com.jd.jalvadex.base.task.HttpCallback;

/**
 * Done: answers the phone and password to the login screen, which logs in with them.
 */
class RegisterCallback implements HttpCallback<Object> {
    final RegPhoneActivity activity;

    RegisterCallback(RegPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuc(Object data) {
        activity.showMessage("注册成功");
        Intent intent = new Intent();
        // The values are read from the fields when the answer arrives and are trimmed, under the
        // keys INTENT_PHONE_NUM and INTENT_PHONE_PWD.
        intent.putExtra("INTENT_PHONE_NUM", activity.verify_phone_phone_number_editText.getText().toString().trim());
        intent.putExtra("INTENT_PHONE_PWD", activity.verify_password_password_editText.getText().toString().trim());
        activity.setResult(RegPhoneActivity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public void onFail(ErrorHandler e) {
        activity.showMessage(e.getMsg());
    }
}
