package com.jd.jalvadex.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.core.network.intf.NetRequestListener;
import com.jd.jalvadex.core.network.intf.RequestController;
import com.jd.jalvadex.login.BaseLoginActivity;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.view.ConfirmAlertDialog;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.FinalActivity;

import org.json.JSONObject;

/**
 * Fragment counterpart of BaseActivity: the controller and listener of the requests it starts
 * (they are cancelled when it pauses), page analytics under tag, and the common handling of a
 * not-logged-in response.
 */
public class BaseFragment extends Fragment implements NetRequestListener, RequestController {

	protected String tag = "BaseFragment";

	protected PVClick pvClick;

	// launchType is "new" until the fragment returns from an activity started for a result, then
	// it is "back".
	protected String launchType = "new";

	protected boolean ignoreLoginStatus = false;//在某些页面当没有登录的时候可以选择忽略登录状态，不出现提示框

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(tag);
	}

	@Override
	public void onPause() {
		super.onPause();
		onContextPause();
		MobclickAgent.onPageEnd(tag);
	}

	/** Binds the fragment's @ViewInject fields, and the click methods they name, to the views of its layout. */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		FinalActivity.initInjectedView(this, view);
	}

	@Override
	public void onContextPause() {
		JalvaDexRequest.cancelRequests(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		launchType = "back";
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void showToastMessage(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void requestDidStart(String requestTag) {
	}

	@Override
	public void requestLoading(long totalSize, long currentSize) {
	}

	@Override
	public void requestDidSuccess(String requestTag, JSONObject resultObject) {
		// 处理请求没有验证登录
		//errCode=258  用户未登录
		if (!ignoreLoginStatus &&
				(resultObject.optInt("errCode") == 258
					|| resultObject.optString("msg").equals("用户未登录")
					|| resultObject.optString("msg").equals("鉴权失败"))) {
			clearCookies();
			// 删除登录接口中存储的登录状态
			JalvaDexRequest.removeParam("appToken");
			// The alert cannot be closed by an outside touch; its button opens login with
			// REQUEST_CODE_LOGIN_TIMEOUT.
			ConfirmAlertDialog dialog = new ConfirmAlertDialog(getActivity(), "温馨提示",
					resultObject.optString("msg"), "知道了", "", false);
			dialog.setConfirmListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					BaseLoginActivity.startLoginActivityForResult(getActivity(), BaseActivity.REQUEST_CODE_LOGIN_TIMEOUT, "request");
				}
			});
			dialog.show();
			// Drops the request from the queue so it is not handled further.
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
		SharedPreferences sp = getActivity().getSharedPreferences("LOGIN_INFO",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove("login_cookies");
		editor.remove("token");
		editor.commit();
		// CookieSyncManager.getInstance throws unless createInstance ran first. Only session
		// cookies are removed; persistent ones remain.
		CookieSyncManager.createInstance(getActivity());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie();// 移除
		CookieSyncManager.getInstance().sync();// 更新cookies
	}
}
