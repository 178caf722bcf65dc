/*
 * Wraps one WtloginHelper built from the given context and forwards each call to it, adding the
 * fixed APP_ID wherever the helper's call takes an id, so callers pass only the account and what
 * the user typed. Most methods return the helper's answer unchanged. The GetSt and picture-check
 * calls return nothing here; SetListener hands the listener straight to the helper, and
 * GetLastErrMsg reads back the helper's last error.
 */
package com.jd.jalvadex.member.login;

import android.content.Context;

import java.util.List;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WloginLastLoginInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.sharemem.WloginLoginInfo;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.ErrMsg;

/**
 * The app's QQ sign-in: the wlogin helper bound to this app's id, so callers pass only the
 * account and what the user typed.
 */
public class QQBuyLoginHelper {
	/**
	 * The single id used by every call below that takes one.
	 */
	private static final long APP_ID = 0L;

	private final WtloginHelper helper;

	public QQBuyLoginHelper(Context context) {
		helper = new WtloginHelper(context);
	}

	public void SetListener(QQBuyLoginCallback listener) {
		helper.SetListener(listener);
	}

	public void GetStWithPasswd(String account, String password) {
		helper.GetStWithPasswd(account, APP_ID, password);
	}

	public void GetStWithoutPasswd(String account) {
		// APP_ID is passed in both id positions of this call.
		helper.GetStWithoutPasswd(account, APP_ID, APP_ID);
	}

	public void GetStWithA1(String account, byte[] a1) {
		helper.GetStWithA1(account, APP_ID, a1);
	}

	public void CheckPictureAndGetSt(String account, String code) {
		// A null code goes to the helper as an empty byte array rather than null; any other code
		// goes as its bytes in the platform's default charset.
		helper.CheckPictureAndGetSt(account, code == null ? new byte[0] : code.getBytes());
	}

	public void RefreshPictureData(String account) {
		helper.RefreshPictureData(account);
	}

	public byte[] GetPictureData(String account) {
		return helper.GetPictureData(account);
	}

	public byte[] GetA1ByAccount(String account) {
		return helper.GetA1ByAccount(account, APP_ID);
	}

	public boolean IsNeedLoginWithPasswd(String account) {
		return helper.IsNeedLoginWithPasswd(account, APP_ID);
	}

	public WUserSigInfo GetLocalSig(String account) {
		return helper.GetLocalSig(account, APP_ID);
	}

	public WloginLastLoginInfo GetLastLoginInfo() {
		return helper.GetLastLoginInfo();
	}

	public List<WloginLoginInfo> GetAllLoginInfo() {
		return helper.GetAllLoginInfo();
	}

	public boolean GetBasicUserInfo(String account, WloginSimpleInfo info) {
		return helper.GetBasicUserInfo(account, info);
	}

	public void ClearUserLoginData(String account) {
		helper.ClearUserLoginData(account, APP_ID);
	}

	public void CancelRequest() {
		helper.CancelRequest();
	}

	public ErrMsg GetLastErrMsg() {
		return helper.GetLastErrMsg();
	}
}
