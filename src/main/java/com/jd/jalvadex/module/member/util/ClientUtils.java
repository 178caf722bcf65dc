package com.jd.jalvadex.module.member.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.CookieManager;

import com.androidso.lib.net.utils.CookieUtils;
import com.jd.jalvadex.config.APIConfig;
import com.jd.jalvadex.module.member.OnRequestJumpUrlListener;
import com.jd.jalvadex.utils.AndroidUtils;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.model.ClientInfo;

/**
 * The JD account of the auction part: the login helper, whether a login is needed, and the login
 * cookies (pin and A2 as "pin" and "wskey") for the request library and for the web pages.
 */
public class ClientUtils {

    /** The app id the login service knows the auction app by. */
    private static final short APP_ID = 107;

    private static WJLoginHelper wjLoginHelper;

    private ClientUtils() {
    }

    /** The app-wide login helper, made on first use. */
    public static synchronized WJLoginHelper getWJLoginHelper(Context context) {
        if (wjLoginHelper == null) {
            Context app = context.getApplicationContext();
            wjLoginHelper = new WJLoginHelper(app, createClientInfo(app));
        }
        return wjLoginHelper;
    }

    /** True while no JD account is logged in (no account or no A2 ticket). */
    public static boolean isNeedLogin(Context context) {
        WJLoginHelper helper = getWJLoginHelper(context);
        return !(helper.isExistsUserInfo() && helper.isExistsA2());
    }

    /**
     * Stores the login as cookies: for the auction API requests (through the request library) and
     * for the auction web pages (the WebView cookie store).
     */
    public static void setCookie(Context context, String pin, String a2) {
        String cookies = "pin=" + pin + ";wskey=" + a2;
        CookieUtils.saveCookies(context, cookies);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (String host : new String[]{APIConfig.API_HOST, APIConfig.H5_HOST}) {
            cookieManager.setCookie(host, "pin=" + pin + "; path=/");
            cookieManager.setCookie(host, "wskey=" + a2 + "; path=/");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        }
    }

    /**
     * Makes toUrl openable as the logged-in user: the login cookies are put in place for the web
     * pages and toUrl is handed back through onJumpSuccess. Without a login (or without a URL)
     * onJumpError tells why.
     */
    public static void requestJumpUrl(Activity activity, String toUrl, OnRequestJumpUrlListener listener) {
        if (TextUtils.isEmpty(toUrl)) {
            listener.onJumpError("目标地址为空");
            return;
        }
        if (isNeedLogin(activity)) {
            listener.onJumpError("用户未登录");
            return;
        }
        WJLoginHelper helper = getWJLoginHelper(activity);
        setCookie(activity, helper.getPin(), helper.getA2());
        listener.onJumpSuccess(toUrl);
    }

    private static ClientInfo createClientInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        ClientInfo clientInfo = new ClientInfo();
        clientInfo.setDwAppID(APP_ID);
        clientInfo.setClientType("android");
        clientInfo.setOsVer(Build.VERSION.RELEASE);
        clientInfo.setDwAppClientVer(AndroidUtils.getVersion(context));
        clientInfo.setScreen(dm.heightPixels + "*" + dm.widthPixels);
        clientInfo.setAppName(context.getPackageName());
        clientInfo.setArea("SHA");
        clientInfo.setUuid(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        clientInfo.setDwGetSig(1);
        return clientInfo;
    }
}
