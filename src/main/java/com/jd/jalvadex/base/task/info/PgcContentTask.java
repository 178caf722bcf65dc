/*
 * Fetches a post's article with a GET carrying postId; the data is parsed into a Post.
 */
package com.jd.jalvadex.base.task.info;

import android.content.Context;

import com.jd.jalvadex.base.task.RequestExecutor;
import com.jd.jalvadex.base.task.info.model.Post;

/** The article of a post. */
public class PgcContentTask extends RequestExecutor<Post> {
	public PgcContentTask(Context context, String postId) {
		super(context, "/community/post/pgc", false);
		param("postId", postId);
	}
}
