/*
 * Likes a comment with a POST carrying reviewId and the post author's postUserId; the data is read
 * as an Integer.
 */
package com.jd.jalvadex.base.task.info;

import android.content.Context;

import com.jd.jalvadex.base.task.RequestExecutor;

/** Likes a comment; answers its like count. */
public class LikeCommentTask extends RequestExecutor<Integer> {
	public LikeCommentTask(Context context, String reviewId, String postUserId) {
		super(context, "/community/post/comment/like", true);
		param("reviewId", reviewId);
		param("postUserId", postUserId);
	}
}
