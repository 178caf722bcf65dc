// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): plain, Weibo is not installed here, so nothing is shared.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
	private String token = "";

	/** The token in the bundle's "access_token"; null without a bundle. */
	public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
		if (bundle == null) {
			return null;
		}
		Oauth2AccessToken accessToken = new Oauth2AccessToken();
		String token = bundle.getString("access_token");
		if (token != null) {
			accessToken.token = token;
		}
		return accessToken;
	}

	public String getToken() {
		return token;
	}
}
