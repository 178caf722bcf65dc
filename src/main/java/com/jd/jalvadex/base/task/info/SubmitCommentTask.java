package com.jd.jalvadex.base.task.info;

import android.content.Context;

import com.jd.jalvadex.base.task.RequestExecutor;
import com.jd.jalvadex.base.task.info.model.Comment;

/** Posts a comment (type 0, parent the post) or a reply (parent the comment); answers it as stored. */
public class SubmitCommentTask extends RequestExecutor<Comment> {
	public SubmitCommentTask(Context context, String token, String parentId, String postUserId, String type,
			String summary, String content) {
		super(context, "/community/post/comment/add", true);
		param("token", token);
		param("parentId", parentId);
		param("postUserId", postUserId);
		param("type", type);
		param("summary", summary);
		param("content", content);
	}
}
