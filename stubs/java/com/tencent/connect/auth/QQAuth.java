// Stand-in for the Tencent QQ Connect SDK (com.tencent.tauth / com.tencent.connect / com.tencent.open): plain, no QQ app here.
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {
	private final QQToken qqToken;

	private QQAuth(String appId) {
		qqToken = new QQToken(appId);
	}

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth(appId);
	}

	public QQToken getQQToken() {
		return qqToken;
	}
}
