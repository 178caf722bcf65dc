/*
 * Sends a password change with type, phone and code, with both passwords hashed to MD5 as
 * RegisterTask does.
 */
package com.jd.jalvadex.base.task.user;

import android.content.Context;

import com.jd.jalvadex.base.task.RequestExecutor;

import oicq.wlogin_sdk.tools.MD5;

/**
 * Sets a new password; type 2 proves the phone with the SMS code.
 */
public class ResetPasswordTask extends RequestExecutor<Object> {

	public ResetPasswordTask(Context context, int type, String phone, String oldPassword, String password,
			String code) {
		super(context, "/community/user/resetPassword", true);
		param("type", type);
		param("phone", phone);
		// A null old password stays null instead of being hashed, so MD5.toMD5 runs on this field
		// only when a value is given.
		param("oldPassword", oldPassword == null ? null : MD5.toMD5(oldPassword));
		param("password", MD5.toMD5(password));
		param("code", code);
	}
}
