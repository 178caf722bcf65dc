/*
 * A WtloginListener for QQ login that, after the SDK's own handling via super, reports each ticket
 * callback's account to StatService. It hands subclasses the expired-ticket case through
 * onNeedReloginWithPasswd. Its protected helpers serve subclasses: refreshLocalUserSession turns
 * the returned signatures into a token and writes the user's details to the "com.qq.buy.user"
 * preferences, and sendLoginBroadcast announces the resulting session.
 */
package com.jd.jalvadex.member.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.jd.jalvadex.member.login.util.QQBuyLoginUtil;
import com.jd.jalvadex.app.JalvadexApplication;
import com.jd.jalvadex.core.util.StringUtils;
import com.jd.jalvadex.core.util.URLUtil;
import com.tencent.stat.StatService;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginListener;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;

public abstract class QQBuyLoginCallback extends WtloginListener {
	private Context mContext;
	public QQBuyLoginCallback(Context ctx) {
		mContext = ctx;
	}
	@Override
	public void OnGetStWithoutPasswd(String userQQNum, long dwSrcAppid, long dwDstAppid, int dwMainSigMap,
			long dwSubDstAppid, long[] dwDstSubAppid, WUserSigInfo userSigInfo, byte[][] str, int ret) {
		super.OnGetStWithoutPasswd(userQQNum, dwSrcAppid, dwDstAppid, dwMainSigMap, dwSubDstAppid,
				dwDstSubAppid, userSigInfo, str, ret);
		StatService.reportQQ(mContext, userQQNum);
	}

	@Override
	public void OnGetStWithoutPasswd(String userQQNum, long dwSrcAppid, long dwDstAppid, int dwMainSigMap,
			long dwSubDstAppid, WUserSigInfo userSigInfo, int ret) {
		super.OnGetStWithoutPasswd(userQQNum, dwSrcAppid, dwDstAppid, dwMainSigMap, dwSubDstAppid, userSigInfo, ret);
		// OnGetStWithoutPasswd()返回 ST已过期，需要密码登录
		if (ret == 15) {
			// Only this seven-argument overload checks ret; the other three report the account
			// whatever ret holds, while here the expired case skips the report.
			onNeedReloginWithPasswd(userQQNum, ret);
		} else {
			StatService.reportQQ(mContext, userQQNum);
		}
	}
	
	@Override
	public void OnGetStWithPasswd(String userQQNum, long dwSrcAppid, int dwMainSigMap, long dwSubDstAppid,
			long[] dwSubAppid, String userPasswd, WUserSigInfo userSigInfo, byte[][] str, int ret) {
		super.OnGetStWithPasswd(userQQNum, dwSrcAppid, dwMainSigMap, dwSubDstAppid, dwSubAppid,
				userPasswd, userSigInfo, str, ret);
		StatService.reportQQ(mContext, userQQNum);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void OnGetStWithPasswd(String userQQNum, long dwSrcAppid, int dwMainSigMap, long dwSubDstAppid,
			String userPasswd, WUserSigInfo userSigInfo, int ret) {
		super.OnGetStWithPasswd(userQQNum, dwSrcAppid, dwMainSigMap, dwSubDstAppid, userPasswd,
				userSigInfo, ret);
		StatService.reportQQ(mContext, userQQNum);
	}
	
	// ST已过期、需要用密码重新登录时回调
	public abstract void onNeedReloginWithPasswd(String account, int ret);

	
	/**
	 * A null helper is replaced by JalvadexApplication.getLoginHelper(false), and the nickname
	 * starts as userName so that a failed info lookup still leaves a name.
	 */
	protected QQBuyUserSession refreshLocalUserSession(Context context, QQBuyLoginHelper helper, String userName ,WUserSigInfo userSigInfo) {
		if (helper==null)
			helper = JalvadexApplication.getLoginHelper(false);
		
		String lsKey = QQBuyLoginUtil.GetString(userSigInfo._lsKey);
		String userStWebSig = QQBuyLoginUtil.GetString(userSigInfo._userStWebSig);
		String skey = QQBuyLoginUtil.GetString(userSigInfo._sKey);
		String mk = SysUtil.generateMkey(context);
		
		String nickName = userName;
		WloginSimpleInfo basicInfo = new WloginSimpleInfo();
		boolean ret = helper.GetBasicUserInfo(userName, basicInfo);
		// The picture URL is read from basicInfo even when GetBasicUserInfo returned false, and it
		// is URL-decoded as UTF-8 only when non-empty.
		String faceUrl = QQBuyLoginUtil.GetString(basicInfo._img_url);
		if (StringUtils.isNotEmpty(faceUrl)) {
		    faceUrl = URLUtil.decodeUrlInUTF8(faceUrl);
		}
		// On success the account becomes the numeric uin, e.g. a _uin of 10001 makes userName
		// "10001" before the token and preferences are built.
		if (ret && basicInfo!=null) {
			nickName = QQBuyLoginUtil.GetString(basicInfo._nick);
			userName = Long.toString(basicInfo._uin);
		}
		// The token is Base64 of "uin=<userName>&lskey=<lsKey>&type=1".
		String uk = LoginTokeUtil.encode(userName, lsKey, userStWebSig);
		updateUserLoginSp(context, userName, nickName, uk, mk,faceUrl, skey);
		
		QQBuyUserSession userInfo = new QQBuyUserSession(context);
		return userInfo;
	}
	
	/**
	 * Every field goes through one editor and a single commit, so name, nickname, keys, picture
	 * and login time are written together. The token uk is stored in the static
	 * JalvadexApplication.uk instead of on disk.
	 */
	private void updateUserLoginSp(Context ctx, String userName, String nickName, String uk, String mk, String faceUrl, String skey) {
		SharedPreferences sp = ctx.getSharedPreferences("com.qq.buy.user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(LoginConstants.QQBUY_LOGIN_NAME, userName);
		editor.putString("last_login_name", userName);
		editor.putString("qqbuy_login_nick_name", nickName);
		JalvadexApplication.uk = uk;
		editor.putString("qqbuy_login_mobileKey" , mk);
		editor.putString("qqbuy_user_image", faceUrl);
		editor.putString("sp_login_skey" , skey);
		
		// Login time is stored as a decimal String of epoch milliseconds, so readers must parse it
		// back to a long.
		String curTimeStr = Long.toString(System.currentTimeMillis());
		// 记录下新的登录时间
		editor.putString("qqbuy_login_time_2" , curTimeStr);
		editor.commit();
	}
	
	protected void sendLoginBroadcast(Context context, QQBuyUserSession userInfo) {
		// A null session sends nothing. Otherwise the broadcast carries the account, nickname,
		// token and mobile key, and reaches only receivers holding PERMISSION_LOGIN_BROADCAST.
		if (userInfo != null) {
			 Intent intent = new Intent(LoginConstants.ACTION_LOGIN);
			 intent.putExtra(LoginConstants.INTENT_LOGIN_ACCOUNT, userInfo.getUserQQNum());
			 intent.putExtra(LoginConstants.INTENT_LOGIN_NICK_NAME, userInfo.getNickName());
			 intent.putExtra(LoginConstants.INTENT_LOGIN_UK, userInfo.getLoginToken(context));
			 intent.putExtra(LoginConstants.INTENT_LOGIN_MK, userInfo.getMoblieKey());
			 context.sendBroadcast(intent,LoginConstants.PERMISSION_LOGIN_BROADCAST);
		}
	}
	
}
