// Stand-in for the Tencent QQ Connect SDK (com.tencent.tauth / com.tencent.connect / com.tencent.open): plain, no QQ app here.
package com.tencent.open.wpa;

import android.app.Activity;
import android.content.Context;

import com.tencent.connect.auth.QQToken;

public class WPA {

	public WPA(Context context, QQToken token) {
	}

	/** No QQ app here, so no conversation starts: answers a nonzero code (-1). */
	public int startWPAConversation(Activity activity, String uin, String content) {
		return -1;
	}
}
