package com.jd.jalvadex.base.account;

/**
 * Account values the community part compares with.
 */
public class AccountConstants {
	/** The uin of no signed-in user (AccountHelper's empty value). */
	public static final String DEFAULT_UIN = "";
}
