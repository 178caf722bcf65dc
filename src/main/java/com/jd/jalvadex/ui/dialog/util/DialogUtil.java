package com.jd.jalvadex.ui.dialog.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/**
 * Menu dialogs of the topic page, made by the common menu dialog.
 */
public class DialogUtil {

	public static View createMenuItem(Context context, String text, View.OnClickListener listener) {
		return com.jd.jalvadex.ui.util.dialog.DialogUtil.createItemView(context, text, listener);
	}

	public static AlertDialog createMenuDialog(Context context, View... items) {
		return com.jd.jalvadex.ui.util.dialog.DialogUtil.showDialog(context, items);
	}
}
