// Stand-in for the JD login SDK (jd.wjlogin_sdk): signs in any non-empty account and password; pin and A2 are kept in SharedPreferences.
package jd.wjlogin_sdk.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.common.listener.OnRefreshCheckCodeCallback;
import jd.wjlogin_sdk.model.ClientInfo;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.PicDataInfo;
import jd.wjlogin_sdk.util.MD5;

public class WJLoginHelper {

	private static final String KEY_PIN = "pin";
	private static final String KEY_A2 = "a2";

	private final SharedPreferences sp;

	public WJLoginHelper(Context context, ClientInfo clientInfo) {
		sp = context.getSharedPreferences("wjlogin_stand_in", Context.MODE_PRIVATE);
	}

	public void SetDevleop(boolean develop) {
	}

	public String createGuid() {
		return UUID.randomUUID().toString();
	}

	public void reportAppStatus(byte status) {
	}

	/**
	 * Succeeds for any non-empty user and password hash (the hash of "" counts as empty): pin
	 * becomes the user and A2 becomes MD5.encrypt32(user + ":" + pwdMd5). No image code is asked.
	 */
	public void JDLoginWithPassword(String user, String pwdMd5, PicDataInfo picDataInfo, boolean remember,
			OnLoginCallback callback) {
		if (TextUtils.isEmpty(user) || TextUtils.isEmpty(pwdMd5) || MD5.encrypt32("").equals(pwdMd5)) {
			callback.onFail(new FailResult(1, "账号或密码不能为空"), null);
			return;
		}
		sp.edit().putString(KEY_PIN, user).putString(KEY_A2, MD5.encrypt32(user + ":" + pwdMd5)).commit();
		callback.onSuccess();
	}

	/** No image code was ever issued, so there is none to refresh. */
	public void refreshImageCode(PicDataInfo picDataInfo, OnRefreshCheckCodeCallback callback) {
		callback.onFail(new FailResult(1, "没有验证码"));
	}

	public String getPin() {
		return sp.getString(KEY_PIN, "");
	}

	/** The account of the last sign-in, as the user typed it (the stand-in's pin). */
	public String getUserAccount() {
		return getPin();
	}

	public String getA2() {
		return sp.getString(KEY_A2, "");
	}

	public boolean isExistsA2() {
		return !TextUtils.isEmpty(getA2());
	}

	public boolean isExistsUserInfo() {
		return !TextUtils.isEmpty(getPin());
	}

	/** Drops the A2 (signed-in state); the pin stays as the last user. */
	public void clearLocalOnlineState() {
		sp.edit().remove(KEY_A2).commit();
	}

	public void exitLogin(OnCommonCallback callback) {
		clearLocalOnlineState();
		callback.onSuccess();
	}
}
