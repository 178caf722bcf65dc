package com.jd.jalvadex.base.task.me;

import android.content.Context;

import com.jd.jalvadex.base.task.RequestExecutor;
import com.jd.jalvadex.base.task.ResJSON;
import com.jd.jalvadex.base.task.me.model.MyUserInfo;

/** A user's profile, kept in the store under MyUserInfo + userId, where the screens read it. */
public class UserInfoTask extends RequestExecutor<MyUserInfo> {
	private final String userId;

	public UserInfoTask(Context context, String userId) {
		super(context, "/community/me/user/info", false);
		this.userId = userId;
		param("userId", userId);
	}

	@Override
	protected MyUserInfo parse(ResJSON res) throws Exception {
		MyUserInfo info = super.parse(res);
		info.saveToSDB(MyUserInfo.class.getSimpleName() + userId);
		return info;
	}
}
