package com.jd.jalvadex.member.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.jd.jalvadex.app.JalvadexApplication;

/**
 * Login profile for the QQ platform, read from the "com.qq.buy.user" preferences that
 * QQBuyLoginCallback writes after a QQ login.
 */
public class QQBuyUserSession {
	private final SharedPreferences sharedPreferences;

	public QQBuyUserSession(Context context) {
		sharedPreferences = context.getSharedPreferences("com.qq.buy.user", Context.MODE_PRIVATE);
	}

	public String getUserQQNum() {
		return sharedPreferences.getString(LoginConstants.QQBUY_LOGIN_NAME, "");
	}

	public String getNickName() {
		return sharedPreferences.getString("qqbuy_login_nick_name", "");
	}

	public String getImageUrl() {
		return sharedPreferences.getString("qqbuy_user_image", "");
	}

	/** The token of the current session, kept on the application rather than in preferences. */
	public String getLoginToken(Context context) {
		return JalvadexApplication.uk == null ? "" : JalvadexApplication.uk;
	}

	public String getMoblieKey() {
		return sharedPreferences.getString("qqbuy_login_mobileKey", "");
	}
}
