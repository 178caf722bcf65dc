/*
 * Eager singleton that shows short toasts; show needs a thread with a Looper, normally the UI
 * thread.
 */
package com.jalvadex.base.ui.toast;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	private static final ToastUtil instance = new ToastUtil();

	public static ToastUtil getInstance() {
		return instance;
	}

	public void show(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
