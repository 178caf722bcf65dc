/*
 * Requests one page of a user's posts by user id, page size and page index, read as a MyPosts page
 * with its hasMore flag.
 */
package com.jd.jalvadex.base.task.me;

import android.content.Context;

import com.jd.jalvadex.base.task.RequestExecutor;
import com.jd.jalvadex.base.task.me.model.MyPosts;

/** A page of a user's posts. */
public class UserPostListTask extends RequestExecutor<MyPosts> {
	public UserPostListTask(Context context, String userId, int pageSize, int pageIndex, boolean hasMore) {
		super(context, "/community/me/posts", false);
		param("userId", userId);
		param("pageSize", pageSize);
		param("pageIndex", pageIndex);
	}
}
