package com.jd.jalvadex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jd.jalvadex.app.JalvadexApplication;

/**
 *          退出登录广播接收
 * <p>
 * Clears the stored session of the user who logs out: the login token, cookies and wid in
 * "LOGIN_INFO", the WeChat and JD profiles, and the QQ-buy token of the running app. It is declared
 * in the manifest, and sendBroadcast names it by class, so only this receiver gets the broadcast.
 */
public class LogoutReceiver extends BroadcastReceiver {

    public static final String TAG = "com.jd.jalvadex.logout";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !TAG.equals(intent.getAction())) {
            return;
        }
        context.getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE).edit()
                .remove("token")
                .remove("login_cookies")
                .remove("wid")
                .commit();
        context.getSharedPreferences("USER_INFO_WX", Context.MODE_PRIVATE).edit().clear().commit();
        context.getSharedPreferences("com.jd.jalvadex.user", Context.MODE_PRIVATE).edit().clear().commit();
        JalvadexApplication.uk = null;
    }

    public static void sendBroadcast(Context context) {
        Intent intent = new Intent(context, LogoutReceiver.class);
        intent.setAction(TAG);
        context.sendBroadcast(intent);
    }
}
