/*
 * Thin front for the ui.util.dialog DialogUtil: rows come from createItemView and the dialog from
 * showDialog, with the items passed through unchanged.
 */
package com.jd.jalvadex.ui.dialog.menu;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.jd.jalvadex.ui.util.dialog.DialogUtil;

/**
 * A menu of rows, top to bottom.
 */
public class BottomMenuDialog {
	public static View createItem(Context context, String text, View.OnClickListener listener) {
		return DialogUtil.createItemView(context, text, listener);
	}

	public static AlertDialog create(Context context, View[] items) {
		return DialogUtil.showDialog(context, items);
	}
}
