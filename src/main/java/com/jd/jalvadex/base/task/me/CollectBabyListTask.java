/*
 * Requests one page of a user's collected products by user id, page size and page index, and reads
 * it as a MyBaby page with its hasMore flag.
 */
package com.jd.jalvadex.base.task.me;

import android.content.Context;

import com.jd.jalvadex.base.task.RequestExecutor;
import com.jd.jalvadex.base.task.me.model.MyBaby;

/** A page of a user's collected products. */
public class CollectBabyListTask extends RequestExecutor<MyBaby> {
	public CollectBabyListTask(Context context, int pageSize, int pageIndex, String userId, boolean hasMore) {
		super(context, "/community/me/collects/items", false);
		param("userId", userId);
		param("pageSize", pageSize);
		param("pageIndex", pageIndex);
	}
}
