/*
 * A remembered account entry whose two int flags, read as booleans, record whether to keep the
 * password and whether to log in automatically; two records are equal when their accounts match.
 */
package com.jd.jalvadex.member.login;

public class LoginRecord {

	public String account = "";
	public String password = "";

	public int savePassword = 1;
	public int autoLogin = 1;

	public boolean savePassword() {
		// Any nonzero value counts as true; the setters only ever store 1 or 0.
		return savePassword == 0 ? false : true;
	}

	public boolean autoLogin() {
		return autoLogin == 0 ? false : true;
	}

	public void setAutoLogin(boolean auto) {
		autoLogin = auto ? 1 : 0;
	}

	public void setSavePassword(boolean save) {
		savePassword = save ? 1 : 0;
	}

	@Override
	public boolean equals(Object o) {
		if (null == o) {
			return false;
		} else if (o instanceof LoginRecord) {
			LoginRecord other = (LoginRecord) o;
			return account.equals(other.account);
		}

		return super.equals(o);
	}

	@Override
	public String toString() {
		return "LoginRecord [account=" + account + ", password=" + password
				+ "]";
	}
}
