/*
 * Singleton that runs QQ login through the Tencent SDK and password login through WJLoginHelper.
 * getInstance creates the shared instance once, building both clients from the application
 * context, then rebinds the current activity on every call. doQQLogin registers this object as the
 * SDK callback. onComplete hands the response to initOpenidAndToken, which stores token, expiry
 * and openid in the "QQ_LONGIN" preferences and then fetches user info with the listener given to
 * doQQLogin. isSessionValid loads those stored values back into the Tencent client before checking
 * it.
 */
package com.jd.jalvadex.member.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.model.ClientInfo;
import jd.wjlogin_sdk.util.MD5;

import org.json.JSONObject;

public class QQOpenLoginHelper implements IUiListener {
	public final static String APP_ID_QQ = "YOUR_QQ_APP_ID";
	public final static String QQ_SCOPE = "all";
	private Activity activity;
	private Tencent tencent;
	private UserInfo qqUserInfo;
	private IUiListener getUserInfoListener;
	/**
	 * Shared by all callers; later login, preference and user-info calls use whichever activity
	 * the latest getInstance call supplied.
	 */
	private static QQOpenLoginHelper helper;
	private WJLoginHelper jdHelper;
	private ClientInfo clientInfo;
	private QQOpenLoginHelper(Activity activity) {
		// tencent is always null in a new instance, so both clients are created once per
		// construction.
		if (tencent == null) {
			tencent = Tencent.createInstance(APP_ID_QQ,
					activity.getApplicationContext());
			jdHelper = new WJLoginHelper(activity.getApplicationContext(), createClientInfo());
			jdHelper.SetDevleop(false);
			jdHelper.createGuid();
			jdHelper.reportAppStatus((byte) 1);
		}
		this.activity = activity;
	}

	/**
	 * Returns null for a null fragment; otherwise it binds the fragment's host activity.
	 */
	public static QQOpenLoginHelper getInstance(Fragment activity) {
		if (activity == null) {
			return null;
		} else {
			if (helper == null) {
				helper = new QQOpenLoginHelper(activity.getActivity());
			}
			helper.activity = activity.getActivity();
			return helper;
		}
	}

	public static QQOpenLoginHelper getInstance(Activity activity) {
		if (activity == null) {
			return null;
		} else {
			if (helper == null)
				helper = new QQOpenLoginHelper(activity);
			helper.activity = activity;
			return helper;
		}
	}

	/**
	 * The listener is kept until the login response arrives, then used for the user-info request
	 * and for reporting an unreadable response.
	 */
	public void doQQLogin(IUiListener getQqUserInfoListener) {
		getUserInfoListener = getQqUserInfoListener;
		tencent.login(activity, QQ_SCOPE, this);
	}

	public boolean isSessionValid() {
		SharedPreferences sp = activity.getSharedPreferences("QQ_LONGIN", Context.MODE_PRIVATE);
		String token, expires, openId;
		token = sp.getString("token", null);
		expires = sp.getString("expires", null);
		openId = sp.getString("openId", null);
		// Copies the stored values into the shared client, so a true result also leaves it ready
		// for getQQUserInfo.
		tencent.setAccessToken(token, expires);
		tencent.setOpenId(openId);
		return tencent.isSessionValid();
	}

	private void initOpenidAndToken(JSONObject jsonObject) {
		try {
			String token = jsonObject.getString("access_token");
			String expires_in = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			// User info is requested only when all three fields are non-empty. A missing key
			// throws JSONException, which reaches the listener as UiError code -1.
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires_in) && !TextUtils.isEmpty(openId)) {
				SharedPreferences sp = activity.getSharedPreferences("QQ_LONGIN", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = sp.edit();
				edit.putString("token", token);
				edit.putString("expires", expires_in);
				edit.putString("openId", openId);
				edit.commit();
				getQQUserInfo(getUserInfoListener);
			}
			Log.d("tencent isSessionValid", "--->" +tencent.isSessionValid());
		} catch (Exception e) {
			Log.e("QQ Open SDK ---- Login", "failed to read login response", e);
			if (getUserInfoListener != null) {
				getUserInfoListener.onError(new UiError(-1, e.getMessage(), null));
			}
		}

	}

	public void getQQUserInfo(IUiListener baseUiListener) {
		// With a null listener nothing is requested and qqUserInfo keeps its earlier value.
		if (baseUiListener != null) {
			qqUserInfo = new UserInfo(activity, tencent.getQQToken());
			qqUserInfo.getUserInfo(baseUiListener);
		}
	}

	@Override
	public void onComplete(Object response) {
		// The response carries the access token, so it is not logged
		Log.d("QQ Open SDK ---- Login", "onComplete");
		initOpenidAndToken((JSONObject) response);
	}

	@Override
	public void onError(UiError error) {

	}

	@Override
	public void onCancel() {

	}
	
	/**
	 * Built on first use and cached; the constructor calls it while creating WJLoginHelper.
	 */
	private ClientInfo createClientInfo() {
		if (clientInfo == null) {
			clientInfo = new ClientInfo();
			clientInfo.setDwAppID((short) 107);
			clientInfo.setClientType("android");
			clientInfo.setOsVer("4.2.2");
			clientInfo.setDwAppClientVer("1.0.0.0");
			clientInfo.setScreen("800*600");
			clientInfo.setAppName("JalvaDex");
			clientInfo.setArea("SHA");
			clientInfo.setUuid("12345678898989999");
			clientInfo.setDwGetSig(1);
		}
		return clientInfo;
	}
	
	public WJLoginHelper getJdHelper() {
		return jdHelper;
	}
	
	//京东会员体系登陆方法
	public void doJDLogin(String accout, String password, OnLoginCallback callback) {
		// The password is hashed with MD5.encrypt32 and trimmed, and only that digest is passed
		// on; the result arrives through callback.
		String pwd = MD5.encrypt32(password).trim();

		jdHelper.JDLoginWithPassword(accout, pwd, null, true, callback);
	}
}
