// Stand-in for the Tencent QQ Connect SDK (com.tencent.tauth / com.tencent.connect / com.tencent.open): plain, no QQ app here.
package com.tencent.open.utils;

import android.os.Handler;
import android.os.Looper;

public final class ThreadManager {

	private ThreadManager() {
	}

	public static Handler getMainHandler() {
		return new Handler(Looper.getMainLooper());
	}
}
