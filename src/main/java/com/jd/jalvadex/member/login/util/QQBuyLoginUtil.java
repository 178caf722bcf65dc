/*
 * Checks login names and keeps the last account and a few login fields in the private
 * SharedPreferences file named in QQBuyLoginConstants. It also reads and deletes rows of the login
 * table through QQBuyUserContentProvider. getAccountHistory builds an account list from three
 * sources in order: the last account, the wtlogin helper's stored logins, then the table, skipping
 * duplicates and stopping at maxListSize. getLoginRecord marks accounts whose password wtlogin
 * already holds with the value "123456", which getAccountHistory leaves undecoded when it appears
 * in the table.
 */
package com.jd.jalvadex.member.login.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.jd.jalvadex.app.JalvadexApplication;
import com.jd.jalvadex.core.util.CryptHelper;
import com.jd.jalvadex.core.util.StringUtils;
import com.jd.jalvadex.member.login.LoginRecord;
import com.jd.jalvadex.member.login.QQBuyLoginHelper;
import com.jd.jalvadex.member.login.constant.QQBuyLoginConstants;
import com.jd.jalvadex.member.login.contentprovider.QQBuyUserContentProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import oicq.wlogin_sdk.request.WloginLastLoginInfo;
import oicq.wlogin_sdk.sharemem.WloginLoginInfo;

public class QQBuyLoginUtil {

	private static final String MAIL_REGIX_PATTERN = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
	/**
	 * Five to twelve digits with no leading zero: "12345" matches, but "01234" and any 13-digit
	 * number do not.
	 */
	private static final String QQ_REGIX_PATTERN = "([1-9][0-9]{4,11})";

	private static final Pattern MAIL_REGIX = Pattern.compile(MAIL_REGIX_PATTERN);
	private static final Pattern QQ_REGIX = Pattern.compile(QQ_REGIX_PATTERN);

	/**
	 * 判断字符串是否符合邮箱格式
	 * 
	 * @param mail
	 * @return
	 */
	public static boolean checkMail(String mail) {
		boolean result = false;
		// Null and strings shorter than three characters return false without running the pattern.
		if (mail != null && mail.length() >= 3) {
			result = MAIL_REGIX.matcher(mail).matches();
		}
		return result;
	}

	/**
	 * 判断QQ号码是否合法
	 * 
	 * @param uin
	 * @return
	 */
	public static boolean checkQQ(String uin) {
		boolean result = false;
		// matches() requires the whole string to fit the pattern, so the length test only rejects
		// short input early.
		if (uin != null && uin.length() >= 5) {
			result = QQ_REGIX.matcher(uin).matches();
		}
		return result;
	}

	public static boolean checkForLogin(String useName) {
		return checkQQ(useName) || checkMail(useName);
	}
	
	public static String GetString(byte[] b){
		// Null and empty arrays both give ""; otherwise the bytes are decoded with the platform
		// default charset.
		if( b==null || b.length==0 ){
			return "";
		}else{
			return new String(b);
		}
	}
	
	/**
	 * 对密码进行解码
	 * @param pwd
	 * @return
	 */
	public static String decodePwd(String pwd) {
		String s = "";
		if( pwd != null ){
			try {
				// Any decryption exception is swallowed and "" is returned, the same as for null
				// input, so callers cannot tell a failure from an empty password.
				s = CryptHelper.decrypt("CHANGEME", pwd);
			} catch (Exception e) {
			}
		}
		return s;
	}
	
	/**
	 * 对密码进行加密
	 * @param pwd
	 * @return
	 */
	public static String encodePwd(String pwd) {
		String s = "";
		if( pwd != null ){
			try {
				s = CryptHelper.encrypt("CHANGEME", pwd);
			} catch (Exception e) {
			}
		}
		return s;
	}
	
	public static synchronized boolean setMkey(Context context,
			String _value) {
		SharedPreferences sp = context.getSharedPreferences(QQBuyLoginConstants.NAME_OF_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(QQBuyLoginConstants.QQBUY_LOGIN_MKEY, _value);
		// commit writes synchronously and returns whether the write succeeded.
		return editor.commit();
	}

	
	
	/**
	 * 获取最新一次登录的uin
	 * 
	 * @return
	 */
	public static String getLastLoginAccount(Context context) {
		SharedPreferences sp = context.getSharedPreferences(QQBuyLoginConstants.NAME_OF_PREFERENCES, Context.MODE_PRIVATE);
		String name = sp.getString(QQBuyLoginConstants.LAST_LOGIN_UIN, "");
		return name;
	}

	/**
	 * 保存最新一次登录的uin
	 * 
	 * @param _value
	 * @return
	 */
	public static boolean setLastLoginAccount(Context context, String _value) {
		SharedPreferences sp = context.getSharedPreferences(
				QQBuyLoginConstants.NAME_OF_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(QQBuyLoginConstants.LAST_LOGIN_UIN, _value);
		return editor.commit();
	}
	
	/**
	 * 清空其它用户信息
	 * @param context
	 * @return
	 */
	public static synchronized boolean clearUserSP(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				QQBuyLoginConstants.NAME_OF_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Only these five keys are reset, and keys such as the mkey and skey entries stay.
		// Afterwards getLastLoginAccount returns "", so getAccountHistory falls back to wtlogin's
		// last login.
		editor.putString(QQBuyLoginConstants.QQBUY_LOGIN_NAME, "");
		editor.putString(QQBuyLoginConstants.LAST_LOGIN_UIN, "");
		editor.putString(QQBuyLoginConstants.QQBUY_LOGIN_NICK_NAME, "");
		editor.putString(QQBuyLoginConstants.QQBUY_LOGIN_TOKEN, "");
		editor.putString(QQBuyLoginConstants.QQBUY_LOGIN_TIME, "0");
		return editor.commit();
	}
	
	/**
	 * 删除登录用户表中所有信息
	 */
	public synchronized static int clearLoginDB(Context context) {
		int retRow = 0;
		try {
			ContentResolver contentresolver = context.getContentResolver();
			Uri uri = QQBuyUserContentProvider.QQBuyUser.CONTENT_URI;
			String where = null;
			String[] selectionArgs = null;
			// A null where clause makes the provider delete every row; on an exception the error
			// is logged and 0 is returned.
			retRow = contentresolver.delete(uri, where, selectionArgs);
		} catch (Exception e) {
			Log.d("QQBuyLogin", "FAIL to clearLoginDB! "+e.getMessage(), e);
		}
		return retRow;
	}
	
	public synchronized static List<LoginRecord> getAccountHistory(Context context, int maxListSize) {
		List<LoginRecord> accountList = new ArrayList<LoginRecord>();
		
		// Zero or a negative size returns the empty list without touching wtlogin or the table.
		if (maxListSize < 1) return accountList;
		
		QQBuyLoginHelper loginHelper = JalvadexApplication.getLoginHelper(false);
		
		//注意，本方法依赖于这个最近登录账号必须正确。
		String lastAccount = QQBuyLoginUtil.getLastLoginAccount(context);
		// A blank preference value falls back to the account that wtlogin reports as last logged
		// in.
		if (StringUtils.isBlank(lastAccount)) {
			WloginLastLoginInfo lastWtLogin = loginHelper.GetLastLoginInfo();
			if (lastWtLogin != null)
				lastAccount = lastWtLogin.mAccount;
		}
		if (StringUtils.isNotBlank(lastAccount)) {
			LoginRecord lastRecord = getLoginRecord(lastAccount, loginHelper);
			accountList.add(lastRecord);
		}
		// With maxListSize 1 and a last account found, this return skips both later sources.
		if (accountList.size() == maxListSize)
			return accountList;
		
		//自动登录：因为最近登陆的用户被保存在缓存中，所以，再查询一次已登录的用户，因为可能不止一条登录记录。
		List<WloginLoginInfo> wtHistory = loginHelper.GetAllLoginInfo();
		if (wtHistory != null) {
			// Example with maxListSize 3, last account "A" and wtlogin entries A, B and C: A is
			// skipped as the last account, B and C are added, and the list returns at three
			// entries without querying the table.
			for (WloginLoginInfo accountObj : wtHistory) {
				String account = accountObj.mAccount;
				String uin = Long.toString(accountObj.mUin);
				if (StringUtils.isBlank(account)) {
					// A blank account name is replaced by the numeric uin as text, which is then
					// compared and stored like any other account.
					account = uin;//没有帐号时使用uin
				}
				if (!account.equals(lastAccount)) {//避免重复
					LoginRecord lastRecord = getLoginRecord(account,
							loginHelper);
					accountList.add(lastRecord);
				}
				if (accountList.size() == maxListSize)
					return accountList;
			}
		}
		
		//如果上文没有获取到完整的manxListSize条记录，则直接去数据库查询。
		try {
			ContentResolver contentresolver = context.getContentResolver();
			Uri uri = QQBuyUserContentProvider.QQBuyUser.CONTENT_URI;
			
			// 获取缓存的登陆帐号
			String[] projection = null;
			String selection = null;
			String[] selectionArgs = null;
			Cursor cursor = contentresolver.query(uri,
					projection, selection, selectionArgs, null);
			if (cursor != null) {
				int accountIdx = cursor.getColumnIndex(QQBuyLoginConstants.QQBUY_LOGIN_NAME);
				int pwdIdx = cursor.getColumnIndex(QQBuyLoginConstants.QQBUY_LOGIN_PWD);
				int isRemIdx = cursor.getColumnIndex(QQBuyLoginConstants.QQBUY_LOGIN_IS_REM);
				int isAutoIdx = cursor.getColumnIndex(QQBuyLoginConstants.QQBUY_LOGIN_IS_AUTO);

				// A missing account column (index -1) skips the loop entirely, and reading stops
				// once the list holds maxListSize records.
				while (accountIdx > -1 && cursor.moveToNext()) {
					//后续还有，就继续获取
					if (accountList.size() >= maxListSize) break;
					
					LoginRecord info = new LoginRecord();
					String account = cursor.getString(accountIdx);
					info.account = account;
					// Duplicate detection depends on LoginRecord's equals, since only account is
					// set on this record at this point.
					if (accountList.contains(info)) {//避免重复
						continue;
					}
					String pwd = cursor.getString(pwdIdx);
					// 空密码和占位密码不解码
					if (!StringUtils.isBlank(pwd) && !"123456".equals(pwd)) {
						info.password =  QQBuyLoginUtil.decodePwd(pwd);
					}
					int isRem = cursor.getInt(isRemIdx);
					int isAuto = cursor.getInt(isAutoIdx);
					info.savePassword = isRem;
					info.autoLogin = isAuto;
					accountList.add(info);
				}
				cursor.close();
			}
		} catch (Exception e) {
			// Any failure while querying or reading is logged, and the records gathered so far are
			// returned.
			Log.d("QQBuyLogin", "FAIL to getHistoryAccount! "+e.getMessage(), e);
		}
		
		return accountList;
	}
	
	/**
	 * Builds a record with only account set; password becomes "123456" when hasPwdInWtlogin is
	 * true, and the other fields keep their defaults.
	 */
	private static LoginRecord getLoginRecord(String account, QQBuyLoginHelper loginHelper) {
		LoginRecord lastRecord = new LoginRecord();
		lastRecord.account = account;
		if (hasPwdInWtlogin(loginHelper, account)) {
			lastRecord.password =  "123456";
		}
		return lastRecord;
	}
	
	/**
	 * True only for a non-blank account for which IsNeedLoginWithPasswd returns false and
	 * GetA1ByAccount returns non-null.
	 */
	public static boolean hasPwdInWtlogin(QQBuyLoginHelper loginHelper, String account) {
		boolean hasPassword = false;
		if (!StringUtils.isBlank(account)) {
			boolean needLogin = loginHelper.IsNeedLoginWithPasswd(account);//假如存在。
			if (!needLogin) {
				hasPassword = loginHelper.GetA1ByAccount(account) != null;
			}
		}
		return hasPassword;
	}
	

	public static int deleteAccountFromDB(Context context, String account) {
		int cnt = 0;
		if (!StringUtils.isBlank(account)) {//防止单独删除一条记录的时候，因为账号为空，导致其它所有的表内容被删除。
			ContentResolver cr = context.getContentResolver();
			Uri uri = QQBuyUserContentProvider.QQBuyUser.CONTENT_URI;
			// Matches the account column exactly; the call returns the number of rows removed, or
			// 0 when the delete throws.
			String where = QQBuyLoginConstants.QQBUY_LOGIN_NAME + "= ?";
			String[] selectionArgs = new String[] { account };
			try {
				cnt = cr.delete(uri, where, selectionArgs);
			} catch (Exception e) {
				Log.e("QQBuyLogin", e.getMessage(), e);
			}
		}
		return cnt;
	}
}
