/*
 * Common base for the app's activities, built on the library BaseActivity and acting as a network
 * request listener. onCreate captures the context, inflater and display density used by the dp/sp
 * conversions. The resume and pause hooks report page and session events to Umeng analytics and
 * the Tencent push SDK, storing a notification click in DataCenter. Forward navigations slide in
 * from the right and back navigations from the left, and the "Orignal" variants skip the
 * animation. Successful responses are checked for a lost login, which clears the stored cookies
 * and token and leads to the login screen through an alert.
 */
package com.jd.jalvadex.base;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;
import android.widget.Toast;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.app.DataCenter;
import com.jd.jalvadex.core.network.intf.NetRequestListener;
import com.jd.jalvadex.login.BaseLoginActivity;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.BaseLayout;
import com.jd.jalvadex.view.CommonProgressDialog;
import com.jd.jalvadex.view.ConfirmAlertDialog;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

import net.tsz.afinal.FinalActivity;

import org.json.JSONObject;

public class BaseActivity extends com.jd.jalvadex.JalvaDexLibrary.base.BaseActivity implements NetRequestListener {
	/**
	 * Request code passed to the login screen when a response reports that the user is not logged
	 * in.
	 */
	public static final int REQUEST_CODE_LOGIN_TIMEOUT = 1389;
	private BaseLayout baseLayout;

	protected Activity mContext;
	protected LayoutInflater mInflater;

	protected String tag = "BaseActivity";

	/**
	 * Screen density read in onCreate; it stays 1 until then.
	 */
	protected float density = 1;

	public DisplayMetrics displayMetrics;

	protected PVClick pvClick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		mInflater = this.getLayoutInflater();
		displayMetrics = mContext.getResources().getDisplayMetrics();
		density = mContext.getResources().getDisplayMetrics().density;

		System.out.println("dev: "
				+ mContext.getResources().getDisplayMetrics().widthPixels);
		System.out.println("dev: "
				+ mContext.getResources().getDisplayMetrics().heightPixels);

	}
	
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Runs the afinal view injection after the layout is set, so annotated fields are bound.
		FinalActivity.initInjectedView(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Any view with id btn_back in the current layout acts as the back key; it is rewired on
		// every onStart.
		View btn_back = this.findViewById(R.id.btn_back);
		if(btn_back != null){
			btn_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseActivity.this.onBackPressed();
				}
			});
		}
		
		
	}

	private static final int HEADER_LEFT_CLICK = 1;
	private static final int HEADER_RIGHT_CLICK = 2;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(tag);
		MobclickAgent.onResume(this);
		// 信鸽
		XGPushClickedResult click = XGPushManager.onActivityStarted(this);
		// Only a click whose custom content is non-empty replaces DataCenter.clickedResult;
		// otherwise the earlier one stays.
		if (click != null) {
			Log.d("信鸽", "点击了通知，自定义参数：" + click.getCustomContent());
			String custom = click.getCustomContent();
			if (!TextUtils.isEmpty(custom)) {
				DataCenter.getInstance().clickedResult = click;
			}
		}
	}

	@Override
	protected void onPause() {
		// Calls Activity.onPause through onPauseOriginal, which also ends page-view tracking,
		// before the analytics and push hooks run.
		this.onPauseOriginal(); 
		MobclickAgent.onPageEnd(tag);
		MobclickAgent.onPause(this);
		XGPushManager.onActivityStoped(this);
	}

	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the newest one.
		setIntent(intent);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		launchType = "back";
	}
	
	/**
	 * Starts as "new" and becomes "back" once the activity is restarted or receives a result;
	 * nothing here sets it back to "new".
	 */
	protected String launchType = "new";
	
	/**
	 * Lets subclasses resume without the analytics and push hooks in onResume.
	 */
	protected void onResumeOriginal(){
		super.onResume();
	}
	
	protected void onPauseOriginal(){
		super.onPause();
		PVClickAgent.onPageExit();
	}
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Every forward start through this method slides in from the right; startActivityOrignal
		// skips the animation.
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
	
	public void startActivityOrignal(Intent intent){ 
		super.startActivity(intent);
	}
	 
	/**
	 * With usingBackAnimate true the new screen uses the backward slide; false behaves exactly
	 * like startActivity(intent).
	 */
	public void startActivity(Intent intent, boolean usingBackAnimate){
		if(!usingBackAnimate)
			startActivity(intent);
		else {
			super.startActivity(intent);
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
	
	public void startActivityForResultOrignal(Intent intent, int requestCode){
		super.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * When true, requestDidSuccess skips the login check, so no alert appears.
	 */
	protected boolean ignoreLoginStatus = false;//在某些页面当没有登录的时候可以选择忽略登录状态，不出现提示框
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		launchType = "back";
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void onBackPressedOrignal(){
		// Hides the keyboard like onBackPressed does, but without the backward slide and without
		// catching exceptions.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		View v = getCurrentFocus();
		if(v != null)
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

		super.onBackPressed();
	}
	@Override
	public void onBackPressed() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		View v = getCurrentFocus();
		if(v != null)
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

		// If the default back handling throws, the error is logged and the activity is finished
		// instead.
		try {
			super.onBackPressed();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}
		catch (Exception e){
			Log.e("Go Back Error", String.valueOf(e.getMessage()));
			BaseActivity.this.finish();
			
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Truncates: density 1.5 and 3 dp give 4.5, returned as 4 px.
	 */
	public int dp2Px(int dp) {
		int px = (int) (density * dp);
		return px;
	}

	public int sp2px(float spValue) {
		// Rounds to the nearest pixel: scaledDensity 2 and 7.3 sp give 14.6 + 0.5 = 15.1, so 15
		// px.
		final float fontScale = displayMetrics.scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	/**
	 * Truncates: 5 px at density 1.5 give 3.33, so 3 dp.
	 */
	public int px2dp(int px) {
		int dp = (int) (px / density);
		return dp;
	}

	public String formatFloat(float f) {
		String s = "";
		// Zero is handled apart because the pattern has no required integer digit, so 0.5f comes
		// out as ".5"; other values keep one decimal, e.g. 12.345f gives "12.3".
		if (f == 0) {
			s = "0.0";
		} else {
			DecimalFormat df1 = new DecimalFormat("####.0");
			s = df1.format(f);
		}
		return s;
	}

	public void toast(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}
	
	public void toast(String msg, int duration) {
		Toast.makeText(mContext, msg, duration).show();
	}	

	/**
	 * 显示单按钮提示窗.<br>
	 * 
	 * @param title
	 *            提示标题.
	 * @param message
	 *            提示消息.
	 */
	public void showAlertDialog(String title, String message, String buttonText) {
		// Allows dismissal by touching outside and keeps the dialog's default confirm action.
		showAlertDialog(title, message, buttonText, true, null);
	}

	/**
	 * 显示单按钮提示窗.<br>
	 * 
	 * @param title
	 *            提示标题.
	 * @param message
	 *            提示消息.
	 * @param buttonText
	 *            button的部分
	 * @param cancelTouchOutside
	 *            是否点击提示框外部关闭提示框
	 * @param confirmListener
	 *            确认监听器，不传入则为默认监听
	 */
	public void showAlertDialog(String title, String message,
			String buttonText, boolean cancelTouchOutside,
			final View.OnClickListener confirmListener) {
		ConfirmAlertDialog dialog = new ConfirmAlertDialog(mContext, title,
				message, buttonText, "", cancelTouchOutside);
		if (confirmListener != null)
			dialog.setConfirmListener(confirmListener);
		dialog.show();
	}
	
	/**
	 * Wraps the body layout in a BaseLayout with a header. setContentView(View) does not go
	 * through the int override, so injection is run here explicitly. setTitle does nothing until
	 * this has run.
	 */
	protected void setView(int bodyId) {
		baseLayout = new BaseLayout(mContext, bodyId);
		setContentView(baseLayout);
		FinalActivity.initInjectedView(this);
		if(baseLayout.ib_back != null){
			baseLayout.ib_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onHeaderClick(HEADER_LEFT_CLICK);
				}
			});
		}
	}

	protected void setTitle(String title) {
		if (baseLayout != null)
			baseLayout.setButtonTypeAndInfo(R.drawable.btn_back, title);
	}

	protected void setTitle(String title, int backLeft) {
		if (baseLayout != null)
			baseLayout.setButtonTypeAndInfo(backLeft, title);
	}

	/**
	 * Only the left header action is handled, by finishing the activity; subclasses can override
	 * this for other codes.
	 */
	protected void onHeaderClick(int actionType) {
		switch (actionType) {
		case HEADER_LEFT_CLICK: {
			finish();
		}
			break;
			
		default:
			break;
		}
	}

	public void showToastMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	public void showNetworkUnavailableToast() {
		Toast.makeText(this, "网络暂时无法连接", Toast.LENGTH_LONG).show();
	}

	CommonProgressDialog pDialog;

	/**
	 * 显示进度条
	 */
	public void showProgressDialog() {
		// Each call closes any dialog still showing and replaces pDialog.
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
		pDialog = CommonProgressDialog.show(this, "请稍等...");
	}

	/**
	 * 关闭进度条
	 */
	public void dismissProgressDialog() {
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
	}
	
	public boolean isShowingDialog;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the start of a touch is checked for hiding the keyboard.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				hideSoftInput(v.getWindowToken());
			}
		}
		boolean ret = false;
		// An exception from normal dispatch is logged, and the touch is reported as not handled.
		try {
			ret = super.dispatchTouchEvent(ev);
		} catch (Exception ex) {
			Log.d("dispatchTouchEvent Exception:", ex.getLocalizedMessage()==null?"null":ex.getLocalizedMessage());
		}	
		return ret;		
	}

	// 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时没必要隐藏
	private boolean isShouldHideInput(View view, MotionEvent event) {
		if (view != null && (view instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			view.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + view.getHeight();
			int right = left + view.getWidth();
			// Strict comparisons count a touch exactly on the edge as outside. For a field at left
			// 10, top 100, 200 wide and 50 tall, a touch at (50, 120) keeps the keyboard, while
			// one at (50, 160) hides it.
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		// Focus on a view that is not an EditText, or no focus at all, never hides the keyboard
		// here.
		return false;
	}

	// 获取InputMethodManager，隐藏软键盘
	private void hideSoftInput(IBinder token) {
		if (token != null) {
			InputMethodManager im = (InputMethodManager) this
					.getSystemService(INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void requestDidStart(String requestTag) {
	}

	@Override
	public void requestLoading(long totalSize, long currentSize) {
		
	}

	/**
	 * Subclasses that override this should call super to keep the login check.
	 */
	@Override
	public void requestDidSuccess(String requestTag, JSONObject resultObject) {
		// 处理请求没有验证登录
		//errCode=258  用户未登录
		if (!ignoreLoginStatus && 
				(resultObject.optInt("errCode") == 258 
					|| resultObject.optString("msg").equals("用户未登录")
					|| resultObject.optString("msg").equals("鉴权失败"))) {
			// A lost login is errCode 258 or either of the two login-failure messages. The saved
			// cookies and token and the appToken request parameter are cleared before the alert is
			// shown.
			clearCookies();
			// 删除登录接口中存储的登录状态
			JalvaDexRequest.removeParam("appToken");
			showAlertDialog("温馨提示", resultObject.optString("msg"), "知道了", false, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The login result comes back through onActivityResult with
					// REQUEST_CODE_LOGIN_TIMEOUT, which also sets launchType to "back".
					BaseLoginActivity.startLoginActivityForResult(BaseActivity.this, REQUEST_CODE_LOGIN_TIMEOUT, "request");
				}
			});
			// Drops this request's entry from the shared request queue, keyed by its tag.
			JalvaDexRequest.removeRequestFromRequestQueueByKey(requestTag);
		}
	}

	@Override
	public void requestDidFailed(String requestTag, Throwable error, int errorNo, String strMsg) {
		
	}

	@Override
	public void requestDidCancel(String requestTag) {
	}	
	
	protected void clearCookies() {
		SharedPreferences sp = getSharedPreferences("LOGIN_INFO",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove("login_cookies");
		editor.remove("token");
		// commit writes synchronously, so the keys are gone before the WebView cookies are
		// cleared.
		editor.commit();
		// createInstance must come before getInstance; removeSessionCookie drops only session
		// cookies and leaves persistent ones.
		CookieSyncManager.createInstance(BaseActivity.this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie();// 移除
		CookieSyncManager.getInstance().sync();// 更新cookies
	}
}
