package com.jd.jalvadex.ui.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;

/**
 * Base of the community screens with a title bar above the content; binds the views after setContentView.
 */
public class BaseActivity extends FragmentActivity {
	public Activity activity;
	public Activity mActivity;
	public Context context;
	public Handler handler = new Handler(Looper.getMainLooper());
	public View backView;
	public ViewGroup titleRightLayout;
	TitleBar titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		mActivity = this;
		context = this;
		titleBar = new TitleBar(this);
		backView = titleBar.backView;
		titleRightLayout = titleBar.rightLayout;
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!onNavigateBack()) {
					finish();
				}
			}
		});
		onBaseReady();
	}

	/** Called once the base fields are set. */
	public void onBaseReady() {
	}

	/** The title bar's back button; true when handled. */
	protected boolean onNavigateBack() {
		return false;
	}

	@Override
	public void setContentView(int layoutResID) {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(titleBar, new LinearLayout.LayoutParams(-1, -2));
		getLayoutInflater().inflate(layoutResID, root, true);
		View content = root.getChildAt(1);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) content.getLayoutParams();
		lp.height = 0;
		lp.weight = 1;
		super.setContentView(root);
		ButterKnife.bind(this);
	}

	public TitleBar getTitleBar() {
		return titleBar;
	}

	public TitleBar getActionBarHelper() {
		return titleBar;
	}

	public Fragments fragmentManager() {
		return new Fragments();
	}

	/** Finds the fragments of this screen. */
	public class Fragments {
		public Fragment findFragment(int id) {
			return getSupportFragmentManager().findFragmentById(id);
		}
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showMessage(String msg) {
		showToast(msg);
	}

	/** True (and the message shown) when the field is empty. */
	public boolean checkNotEmpty(EditText editText, String msg) {
		if (editText.getText().length() == 0) {
			showMessage(msg);
			return true;
		}
		return false;
	}
}
