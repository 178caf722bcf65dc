// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): plain, Weibo is not installed here, so nothing is shared.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
	}
}
