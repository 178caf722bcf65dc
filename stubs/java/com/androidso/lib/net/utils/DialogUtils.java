// Stand-in for the in-house request library's loading dialog (com.androidso.lib.net.utils.DialogUtils).
package com.androidso.lib.net.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtils {
	private ProgressDialog dialog;

	/** Shows a spinner with message over the screen of context (an Activity). */
	public DialogUtils showDialog(Context context, String message) {
		dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.show();
		return this;
	}

	public void dissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
