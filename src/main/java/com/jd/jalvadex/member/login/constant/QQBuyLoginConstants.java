/*
 * Central constants for the login module: the SharedPreferences file and key names, the database
 * name, and the table name and content URI that QQBuyUserContentProvider serves. It also holds
 * reply codes and handler message codes. Two static methods use them: checkMsg pairs a reply with
 * its request sequence through MAGICNUM, and getErrMsg turns a numeric code into a Chinese message
 * for display. NAV_MAP is filled once, in the static initializer, when the class loads.
 */
package com.jd.jalvadex.member.login.constant;

import java.util.HashMap;
import java.util.Map;

public class QQBuyLoginConstants {
	
	public static final String DATABASE_NAME = "qqbuy.db";
	public static final int DATABASE_VERSION = 2;

	/**
	 * Name of the private SharedPreferences file that QQBuyLoginUtil opens for the last account,
	 * the mkey and the fields reset by clearUserSP.
	 */
	public static final String NAME_OF_PREFERENCES = "com.qq.buy.user";

	public static final String QQBUY_REGIONID = "qqbuy_regionid";//配送地址区域ID
	public static final String QQBUY_LOGIN_TOKEN = "sp_login_skey";// 敏感信息保存skey到sharedpreferences
	public static final String QQBUY_USER_IMAGE = "qqbuy_user_image";// 用户头像地址
	public static final String QQBUY_LOGIN_MKEY = "qqbuy_login_mobileKey";// 手Q登录MKEY
	public static final String QQBUY_LOGIN_VISITKEY_D = "qqbuy_login_visitkey_d";// 手Q登录visitKey
	public static final String LAST_LOGIN_UIN = "last_login_name";// 最近一次成功登录帐号
	/**
	 * QQBUY_LOGIN_NAME, this key, QQBUY_LOGIN_IS_REM and QQBUY_LOGIN_IS_AUTO also serve as column
	 * names of TABLE_NAME, read by QQBuyLoginUtil.getAccountHistory.
	 */
	public static final String QQBUY_LOGIN_PWD = "f_qqbuy_login_pwd";// 登录密码保存
	public static final String QQBUY_LOGIN_SID = "qqbuy_login_sid"; // 用户信息，session_id
	public static final String QQBUY_LOGIN_TIME = "qqbuy_login_time_2"; // 用户信息，登录时间
	public static final String QQBUY_LOGIN_SKEY = "qqbuy_login_skey";// 帐户信息保存skey到sharedpreferences
	public static final String QQBUY_LOGIN_LSKEY = "qqbuy_login_lskey";// 敏感信息保存lskey到sharedpreferences
	public static final String QQBUY_LOGIN_NICK_NAME = "qqbuy_login_nick_name";// 用户昵称
	public static final String QQBUY_LOGIN_IS_AUTO = "f_qqbuy_login_is_auto";// 是否自动登录
	public static final String QQBUY_LOGIN_IS_REM = "f_qqbuy_login_is_rem";// 是否记住密码
	public static final String QQBUY_LOGIN_NAME = "f_qqbuy_login_name";// 登录帐号保存

	/**
	 * Not final, so code can reassign this default region at runtime; every other String constant
	 * here is final.
	 */
	public static String QQBUY_REGIONID_DEFAULT = "440000"; // 默认广东

	// 连接服务器回复错误码
	public static final int E_NO_RET = -1000;
	/**
	 * Of the negative codes, only E_PENDING has its own text in getErrMsg; the others get the
	 * default timeout message.
	 */
	public static final int E_PENDING = -1001;
	public static final int E_DECRYPT = -1002;
	public static final int E_NO_UIN = -1003;
	public static final int E_NO_KEY = -1004;
	public static final int E_TLV_VERIFY = -1005;
	public static final int E_NO_TGTKEY = -1006;

	public static final int LSKEYTYPE = 1;
	public static final int SSKEYTYPE = 2;
	/**
	 * Offset between a request sequence and the reply number that checkMsg accepts for it.
	 */
	public static final int MAGICNUM = 26;
	public static final int SIDTYPE = 4;

	public static final int S_SUCCESS = 0;
	public static final int S_PWD_WRONG = 1;
	public static final int S_GET_IMAGE = 2;
	
    public static final int IS_LOGIN = 105;//独立登录
    public static final int DO_LOGIN = 888888;
    public static final int DO_LOGOUT = 888889;
    public static final int LOG_ERR = 99;
    
    public static final int SET_ONLOGIN_TRUE = 100;//登录/未登录
    public static final int SET_ONLOGIN_FALSE = 101;
    public static final int REF_VERIFY_CODE = 102;//验证码
    public static final int OPEN_TITEL_IMAGE = 104;//显示标题图片
    public static final int CLOSE_TITEL_IMAGE = 103;
    
    public static final int NONE_LOGIN = 106;//非PPUI登录
    /** 登录AppId */
	public static final long APPID = 0L; 
    /**登录态过期时间*/   
    public static final long LOGINEXPIRETIME = 7 * 24 * 60 *  60 * 1000;
    
    /**
     * Backs QQBuyUserContentProvider.QQBuyUser.CONTENT_URI, so changing it moves every provider
     * read, write and change notification.
     */
    public static final String DATABASE_URI = "content://com.jd.jalvadex.QQBuyUserContentProvider";
    public static final String TABLE_NAME = "t_qqbuy_user";
	public static final String LOGIN_PARAM_UIN = "uin";
	public static final String LOGIN_PARAM_LSKEY = "lskey";
	public static final String LOGIN_PARAM_SSKEY = "sskey";
	public static final String LOGIN_PARAM_SID = "sid";
	public static final String LOGIN_TARGET_ACTIVITY = "login_target_Activity";

	/**
	 * True only when the reply number equals the request sequence plus MAGICNUM; for example,
	 * sequence 10 expects reply 36, and any other value gives false.
	 */
	public static boolean checkMsg(int nProtoSeq, int nMsg) {
		return nMsg == nProtoSeq + MAGICNUM;
	}
	
	/**
	 * Starts from the timeout text, so any code without a case, such as 3, 8 or -1000, returns it.
	 */
	public static String getErrMsg(int errCode) {
		String errMsg = "登陆超时！";
		switch (errCode) {
		case E_PENDING:
			errMsg = "当前网络状况不佳，请耐心等待15秒后再登录！";
			break;
		// 1 ~ 9
		case S_PWD_WRONG:
			errMsg = "您输入的密码不正确，请重新输入！";
			break;
		case S_GET_IMAGE:
			errMsg = "需要验证码输入！";
			break;
		case 4:
			errMsg = "您输入的验证码错误，重新输入！";
			break;
		case 5:
			errMsg = "您的账号不存在，或非法！";
			break;
		case 6:
			errMsg = "提交信息不全，请重新输入！";
			break;
		case 7:
			errMsg = "不允许登录！";
			break;
		case 10:
			errMsg = "频繁登录！";
			break;
		case 11:
			errMsg = "拉取签名类型非法 ！";
			break;
		case 12:
			errMsg = "必须用name账号登陆！";
			break;
		case 14:
			errMsg = "其它错误！";
			break;
		case 15:
			errMsg = "A2超期！";
			break;
		case 18:
			errMsg = "号码不存在！";
			break;
		// 32 ~ 49
		case 32:
			errMsg = "您的帐号被冻结！";
			break;
		case 33:
			errMsg = "您的帐号是黑名单！";
			break;
		case 40:
			errMsg = "封号禁止登录！";
			break;
		case 41:
			errMsg = "靓号服务到期！";
			break;
		case 42:
			errMsg = "号码锁定！";
			break;
		}
		// Checked after the switch, so codes 128 to 142 give the system-error text; none of the
		// cases above falls in that range. For example, 130 gives the system-error message.
		if (errCode >= 128 && errCode <= 142) {
			errMsg = "系统错误！";
		}
		return errMsg;
	}
	
	/**
	 * Public, mutable HashMap from English category keys to Chinese labels; it is filled in the
	 * static block below, and any caller can change it.
	 */
	public  static Map<String ,String  > NAV_MAP = new HashMap<String, String>();
	static {
		NAV_MAP.put("digital","数码家电");
		NAV_MAP.put("sport","运动鞋包");
		NAV_MAP.put("jewelry","珠宝饰品");
		NAV_MAP.put("beauty","美容美妆");
		NAV_MAP.put("trend","潮流服饰");
		NAV_MAP.put("food","食品酒水");
		NAV_MAP.put("maternal","母婴玩具");
		NAV_MAP.put("home","居家生活");
	}
}
