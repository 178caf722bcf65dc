// Stand-in for the XG push SDK (com.tencent.android.tpush): plain, does nothing.
package com.tencent.android.tpush;

import android.app.Activity;

public final class XGPushManager {

	private XGPushManager() {
	}

	/** No notification was clicked: null. */
	public static XGPushClickedResult onActivityStarted(Activity activity) {
		return null;
	}

	public static void onActivityStoped(Activity activity) {
	}
}
