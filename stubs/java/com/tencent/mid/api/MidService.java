// Stand-in for the Tencent MTA analytics SDK (com.tencent.stat / com.tencent.mid.api): plain, does nothing.
package com.tencent.mid.api;

import android.content.Context;

public final class MidService {

	private MidService() {
	}

	/** No device id service here: answers the neutral id "0". */
	public static String getMid(Context context) {
		return "0";
	}
}
