package com.jd.jalvadex.base.task.info;

import android.content.Context;

import com.jd.jalvadex.base.task.RequestExecutor;
import com.jd.jalvadex.base.task.info.model.PostUser;

import java.util.List;

/** A page (from 0) of the users who liked a post. */
public class UserListTask extends RequestExecutor<List<PostUser>> {
	public UserListTask(Context context, String postId, String pageSize, int page) {
		super(context, "/community/post/users", false);
		param("postId", postId);
		param("pageSize", pageSize);
		param("page", page);
	}
}
