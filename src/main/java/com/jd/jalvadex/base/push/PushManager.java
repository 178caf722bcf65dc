package com.jd.jalvadex.base.push;

import android.content.Context;

import com.tencent.android.tpush.XGPushManager;

/**
 * Starts the push service at launch.
 */
public class PushManager {

	public static void init(Context context) {
		XGPushManager.registerPush(context);
	}
}
