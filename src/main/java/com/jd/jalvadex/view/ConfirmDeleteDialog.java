/*
 * Builds a two-button confirmation with a message from dialog_confirm_delete. Labels default to
 * the same confirm and cancel texts as ConfirmAlertDialog, and a null or empty label hides that
 * button. The confirm button runs its listener before dismissing, while cancel dismisses first.
 * Both show and dismiss are skipped while a BaseActivity context is finishing, and their
 * exceptions are only logged.
 */
package com.jd.jalvadex.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;

public class ConfirmDeleteDialog extends Dialog {

	private Button btnConfirm;
	private Button btnCancel;
	private String cancelText;
	private String confirmText;
	private String message;
	private Context context;
	/**
	 * Fed to setCanceledOnTouchOutside in onCreate; only the five-argument constructor changes it.
	 */
	boolean cancelTouchOutside = true;
	View.OnClickListener cancelListener;
	View.OnClickListener confirmListener;
	private TextView messageView;
	private BackPressedListener backPressedListener;
	/**
	 * Applied to the message view in onCreate, whether or not a message is set.
	 */
	private int messageViewGravity = Gravity.CENTER;

	public BackPressedListener getBackPressedListener() {
		return backPressedListener;
	}

	public void setBackPressedListener(BackPressedListener backPressedListener) {
		this.backPressedListener = backPressedListener;
	}

	public View.OnClickListener getCancelListener() {
		return cancelListener;
	}

	public void setCancelListener(View.OnClickListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	public ConfirmDeleteDialog(Context context) {
		super(context, R.style.ConfirmDelete);
		this.context = context;
		this.confirmText = "确定";
		this.cancelText = "取消";
	}

	/**
	 * This constructor and the protected one leave context and the labels null. show and dismiss
	 * then skip the finishing check, and both buttons are hidden.
	 */
	public ConfirmDeleteDialog(Context context, int theme) {
		super(context, theme);
	}

	protected ConfirmDeleteDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public ConfirmDeleteDialog(Context context, String message) {
		this(context);
		this.message = message;
		this.confirmText = "确定";
		this.cancelText = "取消";
	}

	/**
	 * A null or empty label here hides the matching button.
	 */
	public ConfirmDeleteDialog(Context context, String message,
			String confirmText, String cancelText, boolean cancelTouchOutside) {
		this(context);
		this.message = message;
		this.confirmText = confirmText;
		this.cancelText = cancelText;
		this.cancelTouchOutside = cancelTouchOutside;
	}

	public View.OnClickListener getConfirmListener() {
		return confirmListener;
	}

	public void setConfirmListener(View.OnClickListener confirmListener) {
		this.confirmListener = confirmListener;
	}

	public void setMessageViewGravity(int gravity) {
		this.messageViewGravity = gravity;
	}

	@Override
	public void show() {
		try {
			// The show is inside the try. Any failure is only logged; a context that is not a
			// BaseActivity skips the finishing check.
			if (!(this.context instanceof BaseActivity) || !((BaseActivity) this.context).isFinishing())
				super.show();
		} catch (Exception e) {
			Log.e("Dialog", "Dialog show error");
		}
	}

	@Override
	public void dismiss() {
		try {
			// A finishing BaseActivity skips the dismissal entirely; a context of any other type
			// always dismisses.
			if (!(this.context instanceof BaseActivity) || !((BaseActivity) this.context).isFinishing())
				super.dismiss();
		} catch (Exception e) {
			Log.e("Dialog", "Dialog dismiss error");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(cancelTouchOutside);
		setContentView(R.layout.dialog_confirm_delete);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnConfirm = (Button) findViewById(R.id.btn_confirm);
		if (cancelText != null && !cancelText.equals(""))
			btnCancel.setText(cancelText);
		else
			btnCancel.setVisibility(View.GONE);
		if (confirmText != null && !confirmText.equals(""))
			btnConfirm.setText(confirmText);
		else
			btnConfirm.setVisibility(View.GONE);

		messageView = (TextView) findViewById(R.id.textView1);
		if (message != null && !message.equals("")) {
			messageView.setText(message);
		}
		messageView.setGravity(messageViewGravity);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses before calling the cancel listener.
				dismiss();
				if (cancelListener != null)
					cancelListener.onClick(v);
			}
		});
		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener runs while the dialog is still showing. The isShowing check avoids
				// a second dismiss if the listener already closed it.
				if (confirmListener != null)
					confirmListener.onClick(v);
				if (isShowing())
					dismiss();
			}
		});
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With a listener, dismisses, notifies it and returns false without reaching super;
			// otherwise the key goes to super.onKeyUp.
			if (backPressedListener != null) {
				dismiss();
				backPressedListener.onBackPressed();
				return false;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	public interface BackPressedListener {
		void onBackPressed();
	}
}
