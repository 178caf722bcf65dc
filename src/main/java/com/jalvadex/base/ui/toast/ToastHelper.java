/*
 * Eager singleton that forwards short toasts to ToastUtil's singleton and holds no state of its
 * own.
 */
package com.jalvadex.base.ui.toast;

import android.content.Context;

public class ToastHelper {
	private static final ToastHelper instance = new ToastHelper();

	public static ToastHelper getInstance() {
		return instance;
	}

	public void show(Context context, String msg) {
		ToastUtil.getInstance().show(context, msg);
	}
}
