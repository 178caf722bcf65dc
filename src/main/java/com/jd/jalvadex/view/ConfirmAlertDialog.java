/*
 * Builds a two-button confirm dialog with an optional title and message from dialog_alert_tip.
 * Constructors and setters only store fields. onCreate reads those fields once, on first show, so
 * changes made after that point do not reach the views. A null or empty button label hides that
 * button. Both buttons dismiss the dialog before calling their listener, and exceptions from show
 * and dismiss are logged rather than thrown.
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

public class ConfirmAlertDialog extends Dialog {

	private Button btnConfirm;
	private Button btnCancel;
	private String cancelText;
	private String confirmText;
	private String message;
	private String title;
	private Context context;
	/**
	 * Passed to setCanceledOnTouchOutside in onCreate; the full constructor can turn it off.
	 */
	boolean cancelTouchOutside = true;
	View.OnClickListener cancelListener;
	View.OnClickListener confirmListener;
	private TextView messageView;
	private TextView tv_title;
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

	public ConfirmAlertDialog(Context context) {
		// Default labels, so both buttons are visible unless later replaced with null or empty
		// text.
		super(context, R.style.ConfirmDelete);
		this.context = context;
		this.confirmText = "确定";
		this.cancelText = "取消";
	}

	/**
	 * This constructor and the protected one leave context and the labels null. show therefore
	 * skips the finishing check, and onCreate hides both buttons.
	 */
	public ConfirmAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	protected ConfirmAlertDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public ConfirmAlertDialog(Context context, String message) {
		this(context);
		this.message = message;
		this.confirmText = "确定";
		this.cancelText = "取消";
	}

	/**
	 * Passing null or an empty string for either label hides the matching button.
	 */
	public ConfirmAlertDialog(Context context, String title, String message,
			String confirmText, String cancelText, boolean cancelTouchOutside) {
		this(context);
		this.title = title;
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

	public void setMessage(String msg) {
		this.message = msg;
	}

	/**
	 * This overloads Dialog.setTitle(CharSequence) rather than overriding it. A String argument
	 * resolves here, only stores the text for tv_title, and leaves the window title untouched.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public void show() {
		try {
			// The finishing check applies only to a BaseActivity context. Any exception from show
			// is only logged.
			if (!(this.context instanceof BaseActivity)
					|| !((BaseActivity) this.context).isFinishing())
				super.show();
		} catch (Exception e) {
			Log.e("Dialog", "Dialog show error");
		}
	}

	@Override
	public void dismiss() {
		try {
			// Dismissal also runs while the activity is finishing.
			super.dismiss();
		} catch (Exception e) {
			Log.e("Dialog", "Dialog dismiss error");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(cancelTouchOutside);
		setContentView(R.layout.dialog_alert_tip);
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
		tv_title = (TextView) findViewById(R.id.tv_title);
		// A null or empty title or message keeps whatever text the layout defines.
		if (title != null && !title.equals("")) {
			tv_title.setText(title);
		}

		messageView = (TextView) findViewById(R.id.textView1);
		if (message != null && !message.equals("")) {
			messageView.setText(message);
		}

		messageView.setGravity(messageViewGravity);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses first, so the cancel listener runs with the dialog already closing.
				dismiss();
				if (cancelListener != null)
					cancelListener.onClick(v);
			}
		});
		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The isShowing check skips a redundant dismiss before the confirm listener runs.
				if (isShowing())
					dismiss();
				if (confirmListener != null)
					confirmListener.onClick(v);
			}
		});
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Without a listener, the key goes to super.onKeyUp unchanged.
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
