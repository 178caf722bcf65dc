/*
 * Builds a User from the account state in AccountHelper and reports it through a UserCallback:
 * onLoggedIn with a filled User when signed in, onLoggedOut otherwise. isLogin picks the branch,
 * and the get overloads decide whether a signed-out caller is also sent to LoginActivity. Callback
 * and CallBack adapt the two events to onSuccess/onError and to a single onResult.
 */
package com.jd.jalvadex.base.task.user.model;

import android.content.Context;
import android.content.Intent;

import com.jd.jalvadex.base.account.AccountHelper;
import com.jd.jalvadex.ui.login.LoginActivity;
import com.jalvadex.base.model.BaseModel;

public class User extends BaseModel {
    String uin;
    String wgUin;
    String wgSkey;

    /**
     * These public fields keep their defaults on users made by get, which fills only uin, wgUin
     * and wgSkey.
     */
    public String sex = "1";
    public String nickName = "";
    public String signName = "";

    public String getUin() {
        return uin;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    public String getWgUin() {
        return wgUin;
    }

    public void setWgUin(String wgUin) {
        this.wgUin = wgUin;
    }

    public String getWgSkey() {
        return wgSkey;
    }

    public void setWgSkey(String wgSkey) {
        this.wgSkey = wgSkey;
    }

    /**
     * The callback is told before LoginActivity starts, and with openLogin true a signed-out call
     * still opens that activity even when callback is null.
     */
    public static void get(Context context, UserCallback callback, boolean openLogin) {
        if (isLogin()) {
            User user = new User();
            user.setUin(AccountHelper.getUin());
            user.setWgUin(AccountHelper.getWgUin());
            user.setWgSkey(AccountHelper.getWgSkey());

            if (callback != null)
                callback.onLoggedIn(user);
        } else {
            if (callback != null)
                callback.onLoggedOut();

            if (openLogin) {
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
            }
        }
    }

    public static void get(Context context, UserCallback callback) {
        get(context, callback, true);
    }

    /**
     * Because CallBack implements UserCallback, a CallBack argument selects this more specific
     * overload and never opens login, while a Callback argument takes the overload above and does.
     */
    public static void get(Context context, CallBack callback) {
        get(context, callback, false);
    }

    public static boolean isLogin() {
        // Only an empty wgUin counts as signed out; since "".equals(null) is false, a null wgUin
        // counts as signed in.
        return !"".equals(AccountHelper.getWgUin());
    }

    /**
     * A UserCallback told as onSuccess (signed in) or onError (signed out).
     */
    public static abstract class Callback implements UserCallback {
        public abstract void onSuccess(User user);

        public abstract void onError();

        @Override
        public void onLoggedIn(User user) {
            onSuccess(user);
        }

        @Override
        public void onLoggedOut() {
            onError();
        }
    }

    /**
     * A UserCallback told as onResult: the signed-in user (SUCCESS) or an empty user (FAILURE).
     */
    public static abstract class CallBack implements UserCallback {
        // The callback handles FAILURE itself, so User.get(context, CallBack) opens no login.

        protected abstract void onResult(User user);

        @Override
        public void onLoggedIn(User user) {
            onResult(user);
        }

        @Override
        public void onLoggedOut() {
            User user = new User();
            user.setResult(FAILURE);
            onResult(user);
        }
    }
}
