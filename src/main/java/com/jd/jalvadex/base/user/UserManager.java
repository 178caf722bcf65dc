package com.jd.jalvadex.base.user;

import com.jd.jalvadex.base.account.AccountHelper;

public class UserManager {

	/** The signed-in user's pin (uin), "" when signed out. */
	public static String getPin() {
		return AccountHelper.getUin();
	}
}
