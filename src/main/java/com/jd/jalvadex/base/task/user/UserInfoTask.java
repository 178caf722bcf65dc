package com.jd.jalvadex.base.task.user;

import android.content.Context;

import com.jd.jalvadex.base.task.RequestExecutor;
import com.jd.jalvadex.base.task.user.model.User;

/**
 * Tells the server the signed-in user's nickname and head picture; answers the user.
 */
public class UserInfoTask extends RequestExecutor<User> {

	public UserInfoTask(Context context, String uid, String nickName, String headUrl) {
		super(context, "/community/user/sync", true);
		param("userId", uid);
		param("nickName", nickName);
		param("headUrl", headUrl);
	}
}
