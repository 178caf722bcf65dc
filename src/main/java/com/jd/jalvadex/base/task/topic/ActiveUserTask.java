/*
 * Requests a topic's active users by topic id; each ActiveUser carries its post count there, and
 * the list keeps the order it arrives in.
 */
package com.jd.jalvadex.base.task.topic;

import android.content.Context;

import com.jd.jalvadex.base.task.RequestExecutor;
import com.jd.jalvadex.base.task.topic.model.ActiveUser;

import java.util.List;

/** The users who posted most in a topic. */
public class ActiveUserTask extends RequestExecutor<List<ActiveUser>> {
	public ActiveUserTask(Context context, String topicId) {
		super(context, "/community/topic/users", false);
		param("topicId", topicId);
	}
}
