package com.jd.jalvadex.member.login;

/**
 * Told by QQLoginNotifyService of the QQ-buy login and logout broadcasts.
 */
public interface QQBuyLoginListener {
	void onLogin(String userAccount, String nickname, String uk, String mk);

	void onLogout();
}
