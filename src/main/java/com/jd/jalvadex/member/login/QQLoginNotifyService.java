/*
 * Receives login, logout and exit broadcasts. Login extras and logout go to the listener given to
 * setLoginListener. An exit broadcast finishes the receiving context if it is an Activity that is
 * not already finishing.
 */
package com.jd.jalvadex.member.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class QQLoginNotifyService extends BroadcastReceiver {
	/**
	 * Login and logout broadcasts are dropped while this is null, so it must be set before they
	 * arrive.
	 */
	private QQBuyLoginListener listener;

	public void setLoginListener(QQBuyLoginListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.qq.buy.login")) {
			// getStringExtra returns null for a missing extra, so the listener can receive null
			// values in place of these empty defaults.
			String userAccount = "";
			String nickname = "";
			String uk = "";
			String mk = "";

			if (intent != null) {
				userAccount = intent.getStringExtra("login_account");
				nickname = intent.getStringExtra("login_nick_name");
				uk = intent.getStringExtra("login_uk");
				mk = intent.getStringExtra("login_mk");
			}
			/* 登录回调通知消息收取与处理 */
			if (listener != null) {
				listener.onLogin(userAccount, nickname, uk, mk);
			}
		} else if (action.equals("com.qq.buy.logout")) {
			/* 注销通知消息收取与处理 */
			if (listener != null) {
				listener.onLogout();
			}
		} else if (action.equals("com.qq.buy.exit")) {
			/* 退出通知消息收取与处理 */
			try {
				// Exit is ignored unless the receiving context is an Activity, and any exception
				// is logged rather than thrown.
				if (context instanceof Activity) {
					Activity activity = ((Activity) context);
					if (!activity.isFinishing()) {
						activity.finish();
					}
				}
			} catch (Exception e) {
				Log.e("QQLoginNotifyService", " exit failure", e);
			}
		}
	}

}
