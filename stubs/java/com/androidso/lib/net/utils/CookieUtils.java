// Stand-in for the in-house request library's cookie store (com.androidso.lib.net.utils.CookieUtils): the Cookie header DaoRequest sends.
package com.androidso.lib.net.utils;

import android.content.Context;

public class CookieUtils {
	private static final String PREFS = "androidso_net_cookies";
	private static final String KEY_COOKIES = "cookies";

	/** Keeps cookies ("a=1;b=2") as the Cookie header of every later request; "" sends none. */
	public static void saveCookies(Context context, String cookies) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_COOKIES, cookies).commit();
	}

	public static String getCookies(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_COOKIES, "");
	}
}
