// Stand-in for the Tencent MTA analytics SDK (com.tencent.stat / com.tencent.mid.api): plain, does nothing.
package com.tencent.stat;

import android.content.Context;

public final class StatService {

	private StatService() {
	}

	public static void reportQQ(Context context, String qq) {
	}
}
