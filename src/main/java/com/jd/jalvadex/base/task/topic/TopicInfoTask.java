/*
 * Requests one topic's information by topic id and reads it as TopicInfo; no paging or other
 * parameters are sent.
 */
package com.jd.jalvadex.base.task.topic;

import android.content.Context;

import com.jd.jalvadex.base.task.RequestExecutor;
import com.jd.jalvadex.base.task.topic.model.TopicInfo;

/** A topic's name, notice and counts. */
public class TopicInfoTask extends RequestExecutor<TopicInfo> {
	public TopicInfoTask(Context context, String topicId) {
		super(context, "/community/topic/info", false);
		param("topicId", topicId);
	}
}
