// Stand-in for the XG push SDK (com.tencent.android.tpush): plain, does nothing.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;

public final class XGPushManager {

	private XGPushManager() {
	}

	/** No notification was clicked: null. */
	public static XGPushClickedResult onActivityStarted(Activity activity) {
		return null;
	}

	public static void onActivityStoped(Activity activity) {
	}

	public static void registerPush(Context context) {
	}

	public static void registerPush(Context context, String account) {
	}
}
