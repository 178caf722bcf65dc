/*
 * Builds a popup menu on a dialog. getPopupMenuButton inflates a styled button with its text and
 * listener. getPopupMenuAndShow shows a dialog, adds the given buttons to its container in
 * argument order, and wires the layout's cancel button to dismiss it.
 */
package com.jd.jalvadex.wxd.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jd.jalvadex.R;

public class PopupMenuBuilder {

	/**
	 * 
	 * @param activity
	 * @param buttons
	 * @return 按照传入的buttons参数渲染出PopupMenu<br>
	 *         已经show
	 */
	public static AlertDialog getPopupMenuAndShow(final Activity activity, Button... buttons) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		final AlertDialog dialog = builder.create();
		// Shown before setContentView, because an AlertDialog installs its own content when first
		// shown and would replace a layout set earlier.
		dialog.show();
		dialog.setContentView(R.layout.widget_popup_menu);
		LinearLayout container = (LinearLayout) dialog.findViewById(R.id.popup_buttons_container);

		// 动态加入按钮
		for (int i = 0, length = buttons.length; i < length; i++) {
			Button button = buttons[i];
			// A view can have only one parent, so each button must be unattached; buttons from
			// getPopupMenuButton are inflated with no parent.
			container.addView(button);
		}

		Button cancel = (Button) dialog.findViewById(R.id.popup_button_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The isShowing check keeps a cancel tap from dismissing a dialog that is already
				// closed.
				if (dialog.isShowing())
					dialog.dismiss();
			}
		});
		return dialog;
	}

	/**
	 * 返回一个渲染好的Button
	 * 
	 * @param activity
	 * @param text
	 * @param listener
	 * @return
	 */
	public static Button getPopupMenuButton(Activity activity, String text, View.OnClickListener listener) {
		// Inflated with a null parent, so the item root's layout_ attributes are dropped and the
		// container's default layout params apply once it is added.
		Button button = (Button) activity.getLayoutInflater().inflate(R.layout.widget_popup_menu_item, null);
		button.setText(text);
		button.setOnClickListener(listener);
		return button;
	}

}
