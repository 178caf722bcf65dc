package com.jd.jalvadex.base.task.info;

import android.content.Context;

import com.jd.jalvadex.base.task.RequestExecutor;
import com.jd.jalvadex.base.task.info.model.Post;

/** A post with its content; each read counts a view. */
public class PostDetailTask extends RequestExecutor<Post> {
	public PostDetailTask(Context context, String postId) {
		super(context, "/community/post/detail", false);
		param("postId", postId);
	}
}
