// Stand-in for the QQ wlogin SDK (oicq.wlogin_sdk): signs in any account given with a non-empty password; tickets derive from the input and are kept in SharedPreferences.
package oicq.wlogin_sdk.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oicq.wlogin_sdk.sharemem.WloginLoginInfo;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.ErrMsg;
import oicq.wlogin_sdk.tools.MD5;

/**
 * Answers come at once, on the calling thread, to the listener's 7-argument OnGetSt* shapes.
 * ret 0 = signed in, 1 = failed (see GetLastErrMsg), 15 = no local ticket, a password is needed.
 * A1 = MD5.toMD5(account + "\n" + password) (hex, as bytes); the tickets derive from it:
 * _sKey = "@" + first 9 hex of MD5("skey" + A1), _lsKey = MD5("lskey" + A1), _userStWebSig = MD5("stweb" + A1).
 */
public class WtloginHelper {

	private static final String KEY_ACCOUNTS = "accounts";
	private static final String KEY_LAST = "last";
	private static final String KEY_A1 = "a1:";

	private final SharedPreferences sp;
	private WtloginListener listener;
	private ErrMsg lastErrMsg;

	public WtloginHelper(Context context) {
		sp = context.getSharedPreferences("wtlogin_stand_in", Context.MODE_PRIVATE);
	}

	public void SetListener(WtloginListener listener) {
		this.listener = listener;
	}

	public void GetStWithPasswd(String userAccount, long dwAppid, String userPasswd) {
		WUserSigInfo sig = new WUserSigInfo();
		int ret;
		if (TextUtils.isEmpty(userAccount) || TextUtils.isEmpty(userPasswd)) {
			ret = fail("请输入帐号和密码");
		} else {
			String a1 = MD5.toMD5(userAccount + "\n" + userPasswd);
			Set<String> accounts = new HashSet<String>(sp.getStringSet(KEY_ACCOUNTS, new HashSet<String>()));
			accounts.add(userAccount);
			sp.edit().putStringSet(KEY_ACCOUNTS, accounts).putString(KEY_A1 + userAccount, a1)
					.putString(KEY_LAST, userAccount).commit();
			fillSig(sig, a1);
			ret = 0;
		}
		if (listener != null) {
			listener.OnGetStWithPasswd(userAccount, dwAppid, 0, 0, userPasswd, sig, ret);
		}
	}

	/** Signs in again with the local ticket of an account signed in before; else ret 15. */
	public void GetStWithoutPasswd(String userAccount, long dwSrcAppid, long dwDstAppid) {
		WUserSigInfo sig = new WUserSigInfo();
		int ret = signInLocally(userAccount, null, sig) ? 0 : 15;
		if (listener != null) {
			listener.OnGetStWithoutPasswd(userAccount, dwSrcAppid, dwDstAppid, 0, 0, sig, ret);
		}
	}

	/** Signs in with an A1 from GetA1ByAccount; answers through OnGetStWithPasswd. */
	public void GetStWithA1(String userAccount, long dwAppid, byte[] a1) {
		WUserSigInfo sig = new WUserSigInfo();
		int ret = signInLocally(userAccount, a1, sig) ? 0 : 1;
		if (listener != null) {
			listener.OnGetStWithPasswd(userAccount, dwAppid, 0, 0, null, sig, ret);
		}
	}

	/** No picture is ever asked for; answers like GetStWithoutPasswd (0 or 1). */
	public void CheckPictureAndGetSt(String userAccount, byte[] userInput) {
		WUserSigInfo sig = new WUserSigInfo();
		int ret = signInLocally(userAccount, null, sig) ? 0 : 1;
		if (listener != null) {
			listener.OnCheckPictureAndGetSt(userAccount, null, sig, ret);
		}
	}

	/** No picture is ever asked for, so there is none to refresh: ret 1. */
	public void RefreshPictureData(String userAccount) {
		if (listener != null) {
			listener.OnRefreshPictureData(userAccount, null, 1);
		}
	}

	public byte[] GetPictureData(String userAccount) {
		return null;
	}

	public byte[] GetA1ByAccount(String userAccount, long dwAppid) {
		String a1 = sp.getString(KEY_A1 + userAccount, null);
		return a1 == null ? null : a1.getBytes();
	}

	public boolean IsNeedLoginWithPasswd(String userAccount, long dwAppid) {
		return GetA1ByAccount(userAccount, dwAppid) == null;
	}

	/** The tickets of an account signed in before, or null. */
	public WUserSigInfo GetLocalSig(String userAccount, long dwAppid) {
		String a1 = sp.getString(KEY_A1 + userAccount, null);
		if (a1 == null) {
			return null;
		}
		WUserSigInfo sig = new WUserSigInfo();
		fillSig(sig, a1);
		return sig;
	}

	public WloginLastLoginInfo GetLastLoginInfo() {
		String account = sp.getString(KEY_LAST, null);
		if (account == null) {
			return null;
		}
		WloginLastLoginInfo info = new WloginLastLoginInfo();
		info.mAccount = account;
		info.mUin = uin(account);
		return info;
	}

	public List<WloginLoginInfo> GetAllLoginInfo() {
		List<WloginLoginInfo> list = new ArrayList<WloginLoginInfo>();
		for (String account : sp.getStringSet(KEY_ACCOUNTS, new HashSet<String>())) {
			WloginLoginInfo info = new WloginLoginInfo();
			info.mAccount = account;
			info.mUin = uin(account);
			list.add(info);
		}
		return list;
	}

	/** For a signed-in numeric account: uin = the number, nick = the account, no face URL. */
	public boolean GetBasicUserInfo(String userAccount, WloginSimpleInfo info) {
		if (IsNeedLoginWithPasswd(userAccount, 0) || uin(userAccount) == 0) {
			return false;
		}
		info._uin = uin(userAccount);
		info._nick = userAccount.getBytes();
		info._img_url = new byte[0];
		return true;
	}

	public void ClearUserLoginData(String userAccount, long dwAppid) {
		Set<String> accounts = new HashSet<String>(sp.getStringSet(KEY_ACCOUNTS, new HashSet<String>()));
		accounts.remove(userAccount);
		SharedPreferences.Editor editor = sp.edit().putStringSet(KEY_ACCOUNTS, accounts).remove(KEY_A1 + userAccount);
		if (TextUtils.equals(userAccount, sp.getString(KEY_LAST, null))) {
			editor.remove(KEY_LAST);
		}
		editor.commit();
	}

	/** Answers are given at once, so there is nothing to cancel. */
	public void CancelRequest() {
	}

	public ErrMsg GetLastErrMsg() {
		return lastErrMsg;
	}

	/** True (and sig filled) when the account has a local ticket and a1 is null or matches it. */
	private boolean signInLocally(String userAccount, byte[] a1, WUserSigInfo sig) {
		String stored = sp.getString(KEY_A1 + userAccount, null);
		if (stored == null || a1 != null && !stored.equals(new String(a1))) {
			fail("登录已过期，请输入密码");
			return false;
		}
		sp.edit().putString(KEY_LAST, userAccount).commit();
		fillSig(sig, stored);
		return true;
	}

	private int fail(String message) {
		lastErrMsg = new ErrMsg(message);
		return 1;
	}

	private static void fillSig(WUserSigInfo sig, String a1) {
		sig._sKey = ("@" + MD5.toMD5("skey" + a1).substring(0, 9)).getBytes();
		sig._lsKey = MD5.toMD5("lskey" + a1).getBytes();
		sig._userStWebSig = MD5.toMD5("stweb" + a1).getBytes();
	}

	private static long uin(String account) {
		return account != null && account.matches("[0-9]{1,18}") ? Long.parseLong(account) : 0;
	}
}
