/*
 * Builds a title-less dialog in code: a message above cancel and confirm buttons of equal width.
 * Listeners of three types can be set at once, some setters being aliases, and each setter returns
 * the dialog for chaining. onClick routes presses to the listeners, and the dialog closes itself
 * only when no OnBtnClick is set.
 */
package com.jalvadex.base.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message with a confirm and a cancel button; the listeners hear which one was pressed.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

	/**
	 * Hears both buttons. Once it is set, neither press closes the dialog, so the listener must
	 * dismiss it.
	 */
	public interface OnBtnClick {
		void onConfirm(ConfirmDialog dialog);

		void onCancel(ConfirmDialog dialog);
	}

	/**
	 * Confirm only, and it runs before the other listeners.
	 */
	public interface OnConfirmListener {
		void onConfirm(ConfirmDialog dialog);
	}

	/**
	 * Gets null on confirm and hears nothing on cancel.
	 */
	public interface OnCustomDialogListener {
		void back(Object object);
	}

	private TextView messageView;
	private Button confirmButton;
	private Button cancelButton;
	private OnBtnClick onBtnClick;
	private OnConfirmListener onConfirmListener;
	private OnCustomDialogListener customListener;

	public ConfirmDialog(Context context) {
		super(context);
		// Must come before setContentView, which follows at the end.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		root.setPadding(pad, pad, pad, pad);
		messageView = new TextView(context);
		root.addView(messageView);
		LinearLayout buttons = new LinearLayout(context);
		cancelButton = new Button(context);
		// Default labels: Cancel here, and OK on the confirm button below.
		cancelButton.setText("取消");
		cancelButton.setOnClickListener(this);
		// Width 0 with weight 1 splits the row evenly; -2 is WRAP_CONTENT height.
		buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, -2, 1f));
		confirmButton = new Button(context);
		confirmButton.setText("确定");
		confirmButton.setOnClickListener(this);
		// Added second, so confirm sits on the right.
		buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, -2, 1f));
		root.addView(buttons);
		setContentView(root);
	}

	public ConfirmDialog setMessage(CharSequence message) {
		messageView.setText(message);
		return this;
	}

	public ConfirmDialog setMessage(String message) {
		// The cast picks the CharSequence overload; without it, this call would recurse into
		// itself.
		return setMessage((CharSequence) message);
	}

	/**
	 * Alias of setMessage.
	 */
	public ConfirmDialog setMessageText(String message) {
		return setMessage((CharSequence) message);
	}

	public ConfirmDialog setCancelText(String text) {
		cancelButton.setText(text);
		return this;
	}

	/**
	 * Alias of setCancelText.
	 */
	public ConfirmDialog setNegativeText(String text) {
		return setCancelText(text);
	}

	public ConfirmDialog setOnBtnClick(OnBtnClick listener) {
		onBtnClick = listener;
		return this;
	}

	/**
	 * Alias of setOnBtnClick.
	 */
	public ConfirmDialog setDialogListener(OnBtnClick listener) {
		return setOnBtnClick(listener);
	}

	public ConfirmDialog setOnConfirmListener(OnConfirmListener listener) {
		onConfirmListener = listener;
		return this;
	}

	/**
	 * Replaces any earlier listener of this type; the other two types are kept.
	 */
	public ConfirmDialog setListener(OnCustomDialogListener listener) {
		customListener = listener;
		return this;
	}

	/** Confirm goes to every listener set; cancel only to an OnBtnClick, else it closes the dialog. */
	@Override
	public void onClick(View v) {
		// On confirm, OnConfirmListener runs first, then the custom listener, then OnBtnClick or
		// cancel().
		if (v == confirmButton) {
			if (onConfirmListener != null) {
				onConfirmListener.onConfirm(this);
			}
			if (customListener != null) {
				customListener.back(null);
			}
			if (onBtnClick != null) {
				onBtnClick.onConfirm(this);
			} else {
				// cancel() also fires any Dialog OnCancelListener before dismissing.
				cancel();
			}
		} else if (onBtnClick != null) {
			onBtnClick.onCancel(this);
		} else {
			cancel();
		}
	}
}
