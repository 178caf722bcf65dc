package com.jd.jalvadex.base.task.user;

import android.content.Context;

import com.jd.jalvadex.base.task.RequestExecutor;
import com.jd.jalvadex.base.task.ResJSON;

import org.json.JSONObject;

/**
 * QQ login: the QQ account and the skey its sign-in gave; answers the signed-in user.
 */
public class QQLoginTask extends RequestExecutor<JSONObject> {

	public QQLoginTask(Context context, String account, String qqSkey) {
		super(context, "/community/user/qqLogin", true);
		param("account", account);
		param("qqSkey", qqSkey);
	}

	@Override
	protected JSONObject parse(ResJSON res) {
		return (JSONObject) res.getData();
	}
}
