/*
 * Sends the profile's type, uin, nickname, sex, property and head picture url to the update
 * endpoint and reads the saved profile back as MyUserInfo; sex goes as a string.
 */
package com.jd.jalvadex.base.task.me;

import android.content.Context;

import com.jd.jalvadex.base.task.RequestExecutor;
import com.jd.jalvadex.base.task.me.model.MyUserInfo;

/** Saves the signed-in user's profile; answers the saved profile. */
public class UpdateUserInfoTask extends RequestExecutor<MyUserInfo> {
	public UpdateUserInfoTask(Context context, int type, String uin, String nickName, String sex, String property, String headUrl) {
		super(context, "/community/me/user/update", true);
		param("type", type);
		param("uin", uin);
		param("nickName", nickName);
		param("sex", sex);
		param("property", property);
		param("headUrl", headUrl);
	}
}
