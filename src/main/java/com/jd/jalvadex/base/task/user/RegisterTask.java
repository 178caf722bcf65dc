package com.jd.jalvadex.base.task.user;

import android.content.Context;

import com.jd.jalvadex.base.task.RequestExecutor;

import oicq.wlogin_sdk.tools.MD5;

/**
 * Registers a phone with the SMS code; the password is sent as its MD5, as the phone login does.
 */
public class RegisterTask extends RequestExecutor<Object> {

	public RegisterTask(Context context, String phone, String password, String code) {
		super(context, "/community/user/register", true);
		param("phone", phone);
		param("password", MD5.toMD5(password));
		param("code", code);
	}
}
