// Stand-in for the Tencent QQ Connect SDK (com.tencent.tauth / com.tencent.connect / com.tencent.open): plain, no QQ app here.
package com.tencent.connect.auth;

public class QQToken {
	private final String appId;

	public QQToken(String appId) {
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}
}
