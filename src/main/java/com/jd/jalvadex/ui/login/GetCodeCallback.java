package com.jd.jalvadex.ui.login;

import com.jd.jalvadex.base.task.ErrorHandler;
import com.jd.jalvadex.base.task.HttpCallback;

/**
 * The SMS code was sent: locks the phone and starts the 60 s wait before another code.
 */
class GetCodeCallback implements HttpCallback<Object> {
    final RegPhoneActivity activity;

    /** codeType: 2 register, 4 reset; the server's code serves both. */
    GetCodeCallback(RegPhoneActivity activity, int codeType) {
        this.activity = activity;
    }

    @Override
    public void onSuc(Object data) {
        activity.showMessage("验证码已发送");
        RegPhoneActivity.presetPhone = activity.verify_phone_phone_number_editText.getText().toString();
        RegPhoneActivity.countdownEndTime = System.currentTimeMillis() + 60 * 1000;
        activity.startCountdown(60);
    }

    @Override
    public void onFail(ErrorHandler e) {
        activity.showMessage(e.getMsg());
    }
}
