/*
 * Provides dialogs whose show and dismiss keep BaseActivity.isShowingDialog in step with
 * visibility: a ProgressDialog subclass and a nested plain Dialog. Static helpers build three
 * kinds on top of these: a progress dialog with a message, a text dialog that a Timer dismisses
 * after a delay, and a confirm dialog with one button. Each show override skips showing while the
 * activity is finishing and sets the flag only after a successful show. Each dismiss override
 * clears the flag before dismissing. The context in every case must be a BaseActivity, because
 * show and dismiss cast it.
 */
package com.jd.jalvadex.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public class CommonProgressDialog extends ProgressDialog {

	private Context mContext;

	public CommonProgressDialog(Context context) {
		super(context, R.style.theme_common_progress_dialog);
		mContext = context;
	}

	public CommonProgressDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void show() {
		BaseActivity activity = (BaseActivity) mContext;
		// The flag is set only when super.show returns, so a finishing activity keeps its previous
		// flag value.
		if (!activity.isFinishing()) {
			super.show();
			activity.isShowingDialog = true;
		}
	}

	@Override
	public void dismiss() {
		BaseActivity activity = (BaseActivity) mContext;
		// The flag is cleared even if this dialog was never shown.
		if (activity != null) {
			activity.isShowingDialog = false;
		}
		super.dismiss();
	}

	/**
	 * 显示不能触摸屏幕的带文本的进度条
	 */
	public static CommonProgressDialog show(Context context, String message) {
		// Returns the shown dialog so the caller holds the only reference needed to dismiss it
		// later.
		final CommonProgressDialog dialog = new CommonProgressDialog(context);
		dialog.setMessage(message);
		dialog.show();
		return dialog;
	}

	public static void showAutoDismissDialog(Context context, String message) {
		// Defaults the auto-dismiss delay to 800 milliseconds.
		showAutoDismissDialog(context, message, 800);
	}

	/**
	 * 显示顿时消失提示
	 */
	public static void showAutoDismissDialog(Context context, String message,
			int autoDismissDuration) {
		final CommonDialog dialog = new CommonDialog(context);
		TextView tv = new TextView(context);
		// A duration of 0 appends a hint about the back key and schedules no timer, since 0 > 0
		// fails below. A negative duration gets neither the hint nor a timer.
		if (autoDismissDuration == 0) {
			message += "\n\n\n(按返回键关闭提示)";
		}
		tv.setText(message);
		tv.setTextColor(Color.WHITE);

		tv.setPadding(20, 20, 20, 20);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		tv.setGravity(Gravity.CENTER);
		dialog.setContentView(tv, params);

		dialog.show();

		// With, for example, 800, a one-shot task fires after 800 ms and dismisses the dialog.
		if (autoDismissDuration > 0 && context != null) {

			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// The task runs on the Timer's own thread; cancelling here ends that thread
					// after this single run.
					timer.cancel();
					if (context != null) {
						dialog.dismiss();
					}
				}
			}, autoDismissDuration);
		}
	}

	/**
	 * 显示确认提示
	 */
	public static void showConfirmDialog(final BaseActivity context,
			String message) {
		showConfirmDialog(context, message, null);
	}

	/**
	 * 显示确认提示
	 */
	public static void showConfirmDialog(final BaseActivity context,
			String message, final View.OnClickListener listener) {
		// Returns without building anything when the activity is null or finishing.
		if (context == null || context.isFinishing()) {
			return;
		}

		final CommonDialog dialog = new CommonDialog(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView tv = new TextView(context);
		tv.setText(message);
		tv.setTextColor(Color.WHITE);
		// dp2Px converts 10dp to pixels for three sides; the bottom is 0 because the divider's top
		// margin supplies that spacing.
		tv.setPadding(context.dp2Px(10), context.dp2Px(10),
				context.dp2Px(10), 0);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		tv.setGravity(Gravity.CENTER);

		layout.addView(
				tv,
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));

		// A white divider 1 pixel high, placed 20dp below the text.
		View v = new View(context);
		v.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams lpLine = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 1);
		lpLine.topMargin = context.dp2Px(20);
		layout.addView(v, lpLine);

		Button button = new Button(context);
		// The caller's listener runs first and receives the button view; the dialog is dismissed
		// afterwards, even without a listener.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		button.setBackgroundColor(Color.TRANSPARENT);
		button.setPadding(0, context.dp2Px(10), 0, 0);
		button.setText("知道了");
		button.setTextColor(Color.WHITE);
		layout.addView(button, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		dialog.setContentView(layout, params);

		dialog.show();
	}

	/**
	 * Uses the toast dialog theme by default and repeats the outer class's finishing check and
	 * flag handling, so text and confirm dialogs update isShowingDialog the same way.
	 */
	static class CommonDialog extends Dialog {

		Context mContext;

		@Override
		public void show() {
			BaseActivity activity = (BaseActivity) mContext;
			if (!activity.isFinishing()) {
				super.show();
				activity.isShowingDialog = true;
			}
		}

		@Override
		public void dismiss() {
			BaseActivity activity = (BaseActivity) mContext;
			if (activity != null) {
				activity.isShowingDialog = false;
			}
			super.dismiss();
		}

		public CommonDialog(Context context) {
			super(context, R.style.theme_common_toast_dialog);
			mContext = context;
		}

		public CommonDialog(Context context, int theme) {
			super(context, theme);
			mContext = context;
		}

		protected CommonDialog(Context context, boolean cancelable,
				OnCancelListener cancelListener) {
			super(context, cancelable, cancelListener);
			mContext = context;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setCanceledOnTouchOutside(false);
		}

	}
}
