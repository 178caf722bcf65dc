/*
 * Static front end to the wlogin SDK. The first call creates one WtloginHelper and sets its
 * listener, and every call stores the latest context and callback. SDK answers go through
 * SdkListener to answer, which asks for a picture, reports a failure, or runs QQLoginTask with the
 * skey and stores the returned user. Because the state is static, only the latest caller's
 * callback gets answers, and release cancels the pending request and clears the state.
 */
package com.jd.jalvadex.ui.login.helper;

import android.content.Context;

import com.jd.jalvadex.base.account.AccountHelper;
import com.jd.jalvadex.base.task.ErrorHandler;
import com.jd.jalvadex.base.task.HttpCallback;
import com.jd.jalvadex.base.task.user.QQLoginTask;

import org.json.JSONObject;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.request.WtloginListener;

/**
 * QQ login: signs in to QQ through the wlogin SDK (a picture code when it asks for one), then to the
 * community server with the QQ skey.
 */
public class LoginService {

    static final long APP_ID = 1600000419L;

    /** ret of the SDK when it asks for a picture code. */
    static final int NEED_PICTURE = 2;

    /**
     * Shared by all callers. The helper lives until release, and context and callback are replaced
     * on each request.
     */
    static WtloginHelper helper;
    static Context context;
    static VerifyCodeCallback callback;

    /**
     * The helper and its listener are created only once. Every request replaces context and
     * callback before it is sent, so the answer goes to the caller that asked last.
     */
    private static WtloginHelper helper(Context c, VerifyCodeCallback cb) {
        if (helper == null) {
            helper = new WtloginHelper(c.getApplicationContext());
            helper.SetListener(new SdkListener());
        }
        context = c;
        callback = cb;
        return helper;
    }

    public static void login(Context c, String account, String password, VerifyCodeCallback cb) {
        helper(c, cb).GetStWithPasswd(account, APP_ID, password);
    }

    public static void requestVerifyCode(Context c, String account, VerifyCodeCallback cb) {
        helper(c, cb).RefreshPictureData(account);
    }

    public static void verifyCode(Context c, String account, String code, VerifyCodeCallback cb) {
        // The typed code is turned into bytes with the platform's default charset.
        helper(c, cb).CheckPictureAndGetSt(account, code.getBytes());
    }

    public static void release() {
        if (helper != null) {
            helper.CancelRequest();
        }
        helper = null;
        context = null;
        callback = null;
    }

    static void answer(String account, WUserSigInfo sig, int ret) {
        // The callback is copied into a local so the server callback below keeps the caller that
        // was current when the SDK answered.
        final VerifyCodeCallback cb = callback;
        if (ret == NEED_PICTURE) {
            cb.onVerifyCode(account, "", helper.GetPictureData(account));
        } else if (ret != 0) {
            // Any nonzero ret other than NEED_PICTURE is a failure. It uses the SDK's last error
            // message, or "登录失败" when there is none.
            cb.onFail(helper.GetLastErrMsg() != null ? helper.GetLastErrMsg().getMessage() : "登录失败");
        } else {
            // The skey bytes become a String with the default charset. The user is stored before
            // onSuccess so the caller finds the account in place.
            new QQLoginTask(context, account, new String(sig._sKey)).execute(new HttpCallback<JSONObject>() {
                @Override
                public void onSuc(JSONObject user) {
                    AccountHelper.login(user);
                    cb.onSuccess();
                }

                @Override
                public void onFail(ErrorHandler e) {
                    cb.onFail(e.getMsg());
                }
            });
        }
    }

    /**
     * Sends both the password and the picture-code answers through answer, so the two paths end
     * the same way.
     */
    static class SdkListener extends WtloginListener {
        @Override
        public void OnGetStWithPasswd(String userAccount, long dwAppid, int dwMainSigMap, long dwSubDstAppid,
                String userPasswd, WUserSigInfo userSigInfo, int ret) {
            answer(userAccount, userSigInfo, ret);
        }

        @Override
        public void OnCheckPictureAndGetSt(String userAccount, byte[] pictureData, WUserSigInfo userSigInfo, int ret) {
            answer(userAccount, userSigInfo, ret);
        }

        @Override
        public void OnRefreshPictureData(String userAccount, byte[] pictureData, int ret) {
            // For a picture refresh, ret 0 means new picture data; any other value is reported as
            // a failure with the SDK's message or "获取验证码失败".
            if (ret == 0) {
                callback.onVerifyCode(userAccount, "", pictureData);
            } else {
                callback.onFail(helper.GetLastErrMsg() != null ? helper.GetLastErrMsg().getMessage() : "获取验证码失败");
            }
        }
    }
}
