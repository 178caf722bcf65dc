/*
 * Requests one page of a topic's posts by topic id, page size and page index, reading it into the
 * same MyPosts page that UserPostListTask uses.
 */
package com.jd.jalvadex.base.task.topic;

import android.content.Context;

import com.jd.jalvadex.base.task.RequestExecutor;
import com.jd.jalvadex.base.task.me.model.MyPosts;

/** A page of a topic's posts, newest first. */
public class TopicPostsTask extends RequestExecutor<MyPosts> {
	public TopicPostsTask(Context context, String topicId, int pageSize, int pageIndex) {
		super(context, "/community/topic/posts", false);
		param("topicId", topicId);
		param("pageSize", pageSize);
		param("pageIndex", pageIndex);
	}
}
