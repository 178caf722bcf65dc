package com.jd.jalvadex.ui.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;

/**
 * Base of the community screens without a title bar: binds the views after setContentView.
 */
public class BaseActivity2 extends FragmentActivity {
	public Activity activity;
	public Context context;
	public Handler mainHandler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		context = this;
		onBaseReady();
	}

	/** Called once the base fields are set. */
	public void onBaseReady() {
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		ButterKnife.bind(this);
	}

	public void showMessage(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/** True (and the message shown) when the field is empty. */
	public boolean checkNotEmpty(EditText editText, String msg) {
		if (editText.getText().length() == 0) {
			showMessage(msg);
			return true;
		}
		return false;
	}

	/** True (and the message shown) when the field's length is not the given one. */
	public boolean checkLength(EditText editText, int length, String msg) {
		if (editText.getText().length() != length) {
			showMessage(msg);
			return true;
		}
		return false;
	}

	/** True (and the message shown) when the field is shorter than the given length. */
	public boolean checkMinLength(EditText editText, int length, String msg) {
		if (editText.getText().length() < length) {
			showMessage(msg);
			return true;
		}
		return false;
	}
}
