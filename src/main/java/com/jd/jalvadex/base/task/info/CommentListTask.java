package com.jd.jalvadex.base.task.info;

import android.content.Context;

import com.jd.jalvadex.base.task.RequestExecutor;
import com.jd.jalvadex.base.task.info.model.Comment;

import java.util.List;

/** The comments of a post, newest first, each with its first replies. */
public class CommentListTask extends RequestExecutor<List<Comment>> {
	public CommentListTask(Context context, String postId) {
		super(context, "/community/post/comments", false);
		param("postId", postId);
	}

	/** A page of them. */
	public CommentListTask(Context context, String postId, String pageSize, int page) {
		this(context, postId);
		param("pageSize", pageSize);
		param("page", page);
	}
}
