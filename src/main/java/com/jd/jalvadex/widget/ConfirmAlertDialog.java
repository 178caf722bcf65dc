/*
 * A confirmation dialog with an optional title, HTML message, logo and up to two buttons.
 * Constructors and setters only store fields, and onCreate applies them once the layout is
 * inflated. The buttons dismiss the dialog first and then call the listeners. With a
 * BackPressedListener set, the back key dismisses the dialog and forwards the event. show and
 * dismiss catch and log exceptions, and show does nothing while the owning activity is finishing.
 */
package com.jd.jalvadex.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.app.BaseActivity;

public class ConfirmAlertDialog extends Dialog {
	private Context context;
	private String title;
	private String message;
	private String confirmText, cancelText;
	private BackPressedListener backPressedListener;
	private Button btnConfirm;
	private Button btnCancel;
	private ImageView iv_logo;
	private TextView tv_title;
	private TextView messageView;
	private View v_divider;
	/**
	 * -1 hides the logo; any other value shows it, always with R.mipmap.pic_new.
	 */
	private int resId = -1;

	View.OnClickListener confirmListener, cancelListener;
	/**
	 * Applied in onCreate through setCanceledOnTouchOutside.
	 */
	boolean cancelTouchOutside = true;
	private int messageViewGravity = Gravity.LEFT;

	public BackPressedListener getBackPressedListener() {
		return backPressedListener;
	}

	public void setBackPressedListener(
			BackPressedListener backPressedListener) {
		this.backPressedListener = backPressedListener;
	}

	public View.OnClickListener getCancelListener() {
		return cancelListener;
	}

	public void setCancelListener(View.OnClickListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	/**
	 * Default button texts; the themeResId and cancelable constructors leave both null, so both
	 * buttons stay hidden.
	 */
	public ConfirmAlertDialog(Context context) {
		super(context, R.style.CommonDialog);
		this.context = context;
		this.confirmText = "确定";
		this.cancelText = "取消";
	}

	/**
	 * 在确认框里显示message
	 * 
	 * @param context
	 * @param message
	 */
	public ConfirmAlertDialog(Context context, String message) {
		this(context);
		this.message = message;
		this.confirmText = "确定";
		this.cancelText = "取消";
	}

	public ConfirmAlertDialog(Context context, String title, String message,
			String confirmText, String cancelText, boolean cancelTouchOutside) {
		this(context);
		this.title = title;
		this.message = message;
		this.confirmText = confirmText;
		this.cancelText = cancelText;
		this.cancelTouchOutside = cancelTouchOutside;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public View.OnClickListener getConfirmListener() {
		return confirmListener;
	}

	public void setConfirmListener(View.OnClickListener confirmListener) {
		this.confirmListener = confirmListener;
	}

	public void setMessageViewGravity(int messageViewGravity) {
		this.messageViewGravity = messageViewGravity;
	}

	public void setMessage(String msg) {
		this.message = msg;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ConfirmAlertDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;
	}

	protected ConfirmAlertDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	@Override
	public void show() {
		try {
			// A context that is not a BaseActivity throws ClassCastException, which is caught, so
			// the dialog is not shown.
			if (!((BaseActivity) context).isFinishing()) {
				super.show();
			}
		} catch (Exception e) {
			Log.e("Dialog", "Dialog show error");
		}
	}

	@Override
	public void dismiss() {
		try {
			// Dismissal also runs while the activity is finishing, and errors are only logged.
			super.dismiss();
		} catch (Exception e) {
			Log.e("Dialog", "Dialog dismiss error");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setCanceledOnTouchOutside(cancelTouchOutside);
		setContentView(R.layout.dialog_alert_tip);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnConfirm = (Button) findViewById(R.id.btn_confirm);
		v_divider = findViewById(R.id.v_divider);
		iv_logo = (ImageView) findViewById(R.id.iv_logo);
		if (resId != -1) {
			iv_logo.setVisibility(View.VISIBLE);
			iv_logo.setImageResource(R.mipmap.pic_new);
		} else {
			iv_logo.setVisibility(View.GONE);
		}
		// An empty cancel text hides both the cancel button and its divider, leaving only confirm.
		if (cancelText == null || cancelText.equals("")) {
			btnCancel.setVisibility(View.GONE);
			v_divider.setVisibility(View.GONE);
		} else {
			btnCancel.setText(cancelText);
			v_divider.setVisibility(View.VISIBLE);
		}
		if (confirmText == null || confirmText.equals("")) {
			btnConfirm.setVisibility(View.GONE);
		} else {
			btnConfirm.setText(confirmText);
		}

		tv_title = (TextView) findViewById(R.id.tv_title);
		messageView = (TextView) findViewById(R.id.textView1);
		// With no title the message is centered horizontally; with a title it is left aligned.
		if (title == null || title.equals("")) {
			tv_title.setVisibility(View.GONE);
			messageView.setGravity(Gravity.CENTER_HORIZONTAL);
		} else {
			tv_title.setText(title);
			tv_title.setVisibility(View.VISIBLE);
			messageView.setGravity(Gravity.LEFT);
		}
		if (message != null && !message.equals("")) {
			// Rendered as HTML; a null or empty message leaves the layout's own text.
			messageView.setText(Html.fromHtml(message));
		}
		btnCancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismisses before calling the listener, so the listener runs with the dialog
				// already closed.
				dismiss();
				if (cancelListener != null)
					cancelListener.onClick(v);
			}
		});

		btnConfirm.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Guarded so dismiss is not called again when the dialog is no longer showing.
				if (isShowing()) {
					dismiss();
				}
				if (confirmListener != null) {
					confirmListener.onClick(v);
				}
			}
		});

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is intercepted only when a listener is set; otherwise the default handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (backPressedListener != null) {
				dismiss();
				backPressedListener.onBackPressed();
				// Returns false after dismissing and notifying the listener.
				return false;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	public interface BackPressedListener {

		public abstract void onBackPressed();
	}

}
