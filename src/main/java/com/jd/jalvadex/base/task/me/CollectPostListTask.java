/*
 * Requests one page of a user's collected posts by user id, page size and page index; the answer
 * is read as a MyPostCollects page with hasMore.
 */
package com.jd.jalvadex.base.task.me;

import android.content.Context;

import com.jd.jalvadex.base.task.RequestExecutor;
import com.jd.jalvadex.base.task.me.model.MyPostCollects;

/** A page of a user's collected posts. */
public class CollectPostListTask extends RequestExecutor<MyPostCollects> {
	public CollectPostListTask(Context context, String userId, int pageSize, int pageIndex, boolean hasMore) {
		super(context, "/community/me/collects/posts", false);
		param("userId", userId);
		param("pageSize", pageSize);
		param("pageIndex", pageIndex);
	}
}
