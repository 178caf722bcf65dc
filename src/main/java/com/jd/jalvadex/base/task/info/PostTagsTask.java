/*
 * GETs /community/post/tags with postId; Gson reads the data array as List<Tags>, the task's type
 * argument.
 */
package com.jd.jalvadex.base.task.info;

import android.content.Context;

import com.jd.jalvadex.base.task.RequestExecutor;
import com.jd.jalvadex.base.task.info.model.Tags;

import java.util.List;

/** The tags on a post's pictures. */
public class PostTagsTask extends RequestExecutor<List<Tags>> {
	public PostTagsTask(Context context, String postId) {
		super(context, "/community/post/tags", false);
		param("postId", postId);
	}
}
