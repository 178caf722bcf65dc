package com.jd.jalvadex.ui.widget.dialog;

import android.content.Context;
import android.view.View;

/**
 * Menu dialogs: one row a choice.
 */
public class DialogUtil extends com.jd.jalvadex.ui.util.dialog.DialogUtil {

	/** A menu row with the text, calling the listener on a tap. */
	public static View createItem(Context context, String text, View.OnClickListener listener) {
		return createItemView(context, text, listener);
	}
}
