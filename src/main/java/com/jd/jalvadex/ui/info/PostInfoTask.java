package com.jd.jalvadex.ui.info;

import android.content.Context;

import com.jd.jalvadex.base.task.RequestExecutor;
import com.jd.jalvadex.base.task.info.model.Post;

/** Loads the post of the post page (each load counts a view). */
class PostInfoTask extends RequestExecutor<Post> {
	PostInfoTask(PostInfoActivityV1 activity, Context context, String postId, boolean post) {
		super(context, "/community/post/detail", post);
		param("postId", postId);
	}
}
