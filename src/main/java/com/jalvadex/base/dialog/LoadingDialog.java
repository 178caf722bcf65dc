/*
 * Shows a title-less dialog with a spinner beside a message, laid out in code with no XML.
 * setMessage returns the dialog so calls can chain.
 */
package com.jalvadex.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a message.
 */
public class LoadingDialog extends Dialog {
	private TextView messageView;

	public LoadingDialog(Context context) {
		super(context);
		// Must come before setContentView, because Android refuses window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setGravity(Gravity.CENTER_VERTICAL);
		// Converts 16 dp to pixels, truncated; e.g. density 2.0 gives 32 px.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		root.setPadding(pad, pad, pad, pad);
		root.addView(new ProgressBar(context));
		messageView = new TextView(context);
		// Left padding only, which spaces the text away from the spinner.
		messageView.setPadding(pad, 0, 0, 0);
		root.addView(messageView);
		setContentView(root);
	}

	/**
	 * Plain factory, the same as the constructor; e.g. create(ctx).setMessage(msg).show().
	 */
	public static LoadingDialog create(Context context) {
		return new LoadingDialog(context);
	}

	public LoadingDialog setMessage(String message) {
		messageView.setText(message);
		return this;
	}
}
