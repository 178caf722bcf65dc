/*
 * Requests the signed-in profile, with no parameters, as MyUserInfo; me.UserInfoTask instead takes
 * a user id and stores the result.
 */
package com.jd.jalvadex.base.task.me;

import android.content.Context;

import com.jd.jalvadex.base.task.RequestExecutor;
import com.jd.jalvadex.base.task.me.model.MyUserInfo;

/** The signed-in user's profile. */
public class UserDataTask extends RequestExecutor<MyUserInfo> {
	public UserDataTask(Context context) {
		super(context, "/community/me/user/data", false);
	}
}
