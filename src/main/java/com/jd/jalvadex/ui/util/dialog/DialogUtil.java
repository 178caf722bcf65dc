package com.jd.jalvadex.ui.util.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Menu dialogs: one row a choice.
 */
public class DialogUtil {

	/** A menu row with the text, calling the listener on a tap. */
	public static View createItemView(Context context, String text, View.OnClickListener listener) {
		TextView item = new TextView(context);
		int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
		item.setPadding(pad, pad, pad, pad);
		item.setGravity(Gravity.CENTER);
		item.setTextSize(16);
		item.setText(text);
		item.setOnClickListener(listener);
		return item;
	}

	/** Shows the rows in a dialog, top to bottom. */
	public static AlertDialog showDialog(Context context, View... items) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		for (View item : items) {
			layout.addView(item);
		}
		return new AlertDialog.Builder(context).setView(layout).show();
	}
}
