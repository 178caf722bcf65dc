/*
 * GETs /community/post/stats with postId; Gson reads the data array as List<PostUser>, the task's
 * type argument.
 */
package com.jd.jalvadex.base.task.info;

import android.content.Context;

import com.jd.jalvadex.base.task.RequestExecutor;
import com.jd.jalvadex.base.task.info.model.PostUser;

import java.util.List;

/** The users who liked a post. */
public class PostStatsTask extends RequestExecutor<List<PostUser>> {
	public PostStatsTask(Context context, String postId) {
		super(context, "/community/post/stats", false);
		param("postId", postId);
	}
}
