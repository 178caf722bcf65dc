/*
 * Requests one page of the topics a user joined; the page argument goes out under the pageIndex
 * key.
 */
package com.jd.jalvadex.base.task.me;

import android.content.Context;

import com.jd.jalvadex.base.task.DefaultCallback;
import com.jd.jalvadex.base.task.RequestExecutor;
import com.jd.jalvadex.base.task.me.model.MyTopic;

import java.util.List;

/** A page of the groups (topics) a user joined. */
public class MyTopicTask extends RequestExecutor<List<MyTopic>> {
	public MyTopicTask(Context context, String userId, int page, int pageSize, boolean refresh) {
		super(context, "/community/me/topics/mine", false);
		param("userId", userId);
		param("pageIndex", page);
		param("pageSize", pageSize);
	}

	/**
	 * request only runs execute with the callback, typed to the list of topics.
	 */
	public void request(DefaultCallback<List<MyTopic>> callback) {
		execute(callback);
	}
}
