package com.jd.jalvadex.ui.common;

import android.app.ProgressDialog;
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

import com.jd.jalvadex.ui.common.pv.PvEvent;
import com.jd.jalvadex.ui.common.pv.PvInfo;
import com.jd.jalvadex.ui.common.pv.PvLog;

import org.json.JSONObject;

/**
 * Base of the community screens with a title bar above the content; binds the views after setContentView.
 */
public class BaseActivity extends FragmentActivity {
	public BaseActivity activity;
	public BaseActivity mActivity;
	public Context context;
	public Handler handler = new Handler(Looper.getMainLooper());
	public View backView;
	public ViewGroup titleRightLayout;
	TitleBar titleBar;
	ProgressDialog loading;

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
		root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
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

	/** The title bar, for the chained title calls of a screen. */
	public TitleBar adjustPadding() {
		return titleBar;
	}

	/** The page view this screen reports on resume, or null. */
	protected PvEvent createPvParam() {
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		PvEvent event = createPvParam();
		if (event != null) {
			PvLog.getInstance().log(event);
		}
	}

	/** The page view of this screen, or null. */
	protected PvInfo getPvInfo() {
		return null;
	}

	/** Shows the loading dialog until hideLoading. */
	public void showLoading() {
		loading = ProgressDialog.show(this, null, "加载中....");
	}

	public void hideLoading() {
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
		}
	}

	/** Called when an action needs a signed-in user and there is none. */
	public void onLoginRequired() {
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

	/** Shows the message of a failed answer. */
	public void showError(JSONObject jo) {
		showToast(jo.optString("msg"));
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/** Runs the task on the main thread after the delay in ms. */
	public void runDelayed(long delay, Runnable task) {
		handler.postDelayed(task, delay);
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
