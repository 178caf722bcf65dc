/*
 * Shows a loading dialog with an animated image and optional message text, which outside touches
 * cannot cancel. onCreate inflates the layout and fills the @ViewInject fields through
 * FinalActivity.initInjectedView, then starts the animation. show and dismiss act only while the
 * hosting BaseActivity is not finishing. The back key always dismisses the dialog and then either
 * notifies a BackPressedListener or falls through to the default key handling.
 */
package com.jd.jalvadex.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.core.util.JalvaDexLog;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class CommonLoadingDialog extends Dialog {

	@ViewInject(id = R.id.loading_iv)
	private ImageView loading_iv;
	@ViewInject(id = R.id.textView1)
	private TextView msg_txt;
	/**
	 * Used for inflation, the animation and the BaseActivity checks in show and dismiss; only the
	 * one-argument constructor assigns it, directly or through the message constructor.
	 */
	private Context context;
	private String message;
	private BackPressedListener backPressedListener;

	public BackPressedListener getBackPressedListener() {
		return backPressedListener;
	}

	public void setBackPressedListener(BackPressedListener backPressedListener) {
		this.backPressedListener = backPressedListener;
	}

	private TextView messageView;

	public CommonLoadingDialog(Context context) {
		super(context, R.style.CommonLoadingDialog);
		this.context = context;
	}

	public CommonLoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	public CommonLoadingDialog(Context context, String message) {
		this(context);
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);
		View v = LayoutInflater.from(context).inflate(
				R.layout.dialog_common_loading, null);
		setContentView(v);
		// Binds loading_iv and msg_txt from the inflated view by their annotation ids, so it must
		// run before the animation line touches loading_iv.
		FinalActivity.initInjectedView(this, v);

		Animation refreshingAnimation = AnimationUtils.loadAnimation(context,
				R.anim.red_loading_anim);
		loading_iv.startAnimation(refreshingAnimation);
	}

	@Override
	public void show() {
		// A null or empty message leaves the layout's own text in place.
		if (!TextUtils.isEmpty(message))
			msg_txt.setText(message);
		// The context must be a BaseActivity; this cast sits outside the try.
		BaseActivity act = (BaseActivity) context;

		if (act != null && !act.isFinishing()) {
			try {
				super.show();
			} catch (Exception e) {
				JalvaDexLog.e("Dialog", "Show Dialog Error!");
			}
		}
	}

	@Override
	public void dismiss() {
		BaseActivity act = (BaseActivity) context;
		if (act != null && !act.isFinishing()) {
			super.dismiss();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// With a listener, the dialog dismisses first, then notifies the listener and returns
		// false without reaching super; without one, it dismisses and defers to super.onKeyUp.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (backPressedListener != null) {
				dismiss();
				backPressedListener.onBackPressed();
				return false;
			} else {
				dismiss();
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	public interface BackPressedListener {
		void onBackPressed();
	}
}
