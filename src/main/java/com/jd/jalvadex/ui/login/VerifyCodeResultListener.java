/*
 * Callback for the picture-code screen. Each answer first dismisses the loading dialog. Success
 * and failure close the screen with a result, and a new picture replaces the shown one while the
 * screen stays open.
 */
package com.jd.jalvadex.ui.login;

import android.content.Intent;
import android.graphics.BitmapFactory;

import com.jd.jalvadex.ui.login.helper.VerifyCodeCallback;

/**
 * Answers of the picture code: signed in (RESULT_OK), failed (result 1 with "msg"), or a new picture.
 */
class VerifyCodeResultListener implements VerifyCodeCallback {
    final LoginVerifyCodeActivity activity;

    VerifyCodeResultListener(LoginVerifyCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.loadingDialog.dismiss();
        activity.setResult(LoginVerifyCodeActivity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onFail(String msg) {
        activity.loadingDialog.dismiss();
        // Result code 1 carries the failure text in "msg" so the opening screen can show it.
        activity.setResult(1, new Intent().putExtra("msg", msg));
        activity.finish();
    }

    @Override
    public void onVerifyCode(String account, String msg, byte[] picture) {
        activity.loadingDialog.dismiss();
        // The picture bytes are decoded in place, so the user can try again without leaving the
        // screen.
        activity.login_code_img.setImageBitmap(BitmapFactory.decodeByteArray(picture, 0, picture.length));
    }
}
