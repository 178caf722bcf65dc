package com.jd.jalvadex.base.task.user;

import android.content.Context;

import com.jd.jalvadex.base.task.RequestExecutor;
import com.jd.jalvadex.base.task.ResJSON;

import org.json.JSONObject;

/**
 * Phone login: the phone number and the MD5 of the password; answers the signed-in user.
 */
public class UserLoginTask extends RequestExecutor<JSONObject> {

	public UserLoginTask(Context context) {
		super(context, "/community/user/phoneLogin", true);
	}

	public UserLoginTask setCredentials(String phone, String password) {
		param("phone", phone);
		param("password", password);
		return this;
	}

	@Override
	protected JSONObject parse(ResJSON res) {
		return (JSONObject) res.getData();
	}
}
