package com.jd.jalvadex.base.push;

import android.content.Context;

import com.jd.jalvadex.base.account.AccountHelper;
import com.tencent.android.tpush.XGPushManager;

/**
 * Binds this device's push to the signed-in user.
 */
public class PushHelper {

	public static void register(Context context) {
		XGPushManager.registerPush(context, AccountHelper.getUserId());
	}
}
