/*
 * Static entry points: open shows a URL in WebActivity with an empty title, and login starts
 * LoginActivity for a result, so its context must be an Activity.
 */
package com.jd.jalvadex.ui.common.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jd.jalvadex.ui.login.LoginActivity;

public class WebHelper {

	public static void open(Context context, String url, boolean updateTitleFromPage) {
		WebActivity.start(context, "", url, updateTitleFromPage);
	}

	// Opens the login screen; its result comes back with requestCode
	public static void login(Context context, int requestCode) {
		((Activity) context).startActivityForResult(new Intent(context, LoginActivity.class), requestCode);
	}
}
