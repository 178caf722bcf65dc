/*
 * Keys and codes shared by the login flow: preference keys for a remembered login, broadcast
 * actions, and the extras and permission used by the login broadcast that QQBuyLoginCallback
 * sends.
 */
package com.jd.jalvadex.member.login;

public class LoginConstants {
	
	public final static String DEFAULT_PASSWORD = "123456";
	
	/** 配置相关 **/
	public static final String QQBUY_LOGIN_IS_REM = "f_qqbuy_login_is_rem";
	
	public static final String QQBUY_LOGIN_IS_AUTO = "f_qqbuy_login_is_auto";
	
	public static final String QQBUY_LOGIN_NAME = "f_qqbuy_login_name";
	
	public static final String QQBUY_LOGIN_PWD = "f_qqbuy_login_pwd";
	
	/** 登录成功的广播常量 **/
	public static final String ACTION_LOGIN = "com.qq.buy.login";
	public static final String ACTION_LOGOUT = "com.qq.buy.logout";
	/*
	 * 退出
	 */
	public static final String ACTION_EXIT = "com.qq.buy.exit";

	/**
	 * sendLoginBroadcast passes this as the receiver permission, so only receivers holding it get
	 * ACTION_LOGIN.
	 */
	public static final String PERMISSION_LOGIN_BROADCAST = "com.qq.buy.permission.login";

	public static final String INTENT_LOGIN_ACCOUNT = "login_account";
	public static final String INTENT_LOGIN_NICK_NAME = "login_nick_name";
	public static final String INTENT_LOGIN_UK = "login_uk";
	public static final String INTENT_LOGIN_MK = "login_mk";
	
	/** Handler msg **/
	public static final int MSG_DISMISS_PROGRESS = 2; 
	

}
