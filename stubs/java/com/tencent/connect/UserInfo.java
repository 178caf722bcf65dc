// Stand-in for the Tencent QQ Connect SDK (com.tencent.tauth / com.tencent.connect / com.tencent.open): plain, no QQ app here.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

public class UserInfo {

	public UserInfo(Context context, QQToken token) {
	}

	/** No QQ sign-in happens here, so there is no profile to fetch and no callback comes. */
	public void getUserInfo(IUiListener listener) {
	}
}
