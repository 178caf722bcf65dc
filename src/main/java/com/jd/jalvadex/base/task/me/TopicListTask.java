/*
 * Requests a module's topics by type, module id, app id, start and count; unlike MyTopicTask, it
 * pages by start and count rather than by page index.
 */
package com.jd.jalvadex.base.task.me;

import android.content.Context;

import com.jd.jalvadex.base.task.DefaultCallback;
import com.jd.jalvadex.base.task.RequestExecutor;
import com.jd.jalvadex.base.task.me.model.AllTopic;

import java.util.List;

/** The groups (topics) of a module, count of them from start. */
public class TopicListTask extends RequestExecutor<List<AllTopic>> {
	public TopicListTask(Context context, int type, int moduleId, int appId, int start, int count, boolean refresh) {
		super(context, "/community/me/topics", false);
		param("type", type);
		param("moduleId", moduleId);
		param("appId", appId);
		param("start", start);
		param("count", count);
	}

	/**
	 * request only runs execute with the callback, typed to the topic list.
	 */
	public void request(DefaultCallback<List<AllTopic>> callback) {
		execute(callback);
	}
}
