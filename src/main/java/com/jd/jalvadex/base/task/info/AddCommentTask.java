package com.jd.jalvadex.base.task.info;

import android.content.Context;

import com.jd.jalvadex.base.task.RequestExecutor;
import com.jd.jalvadex.base.task.info.model.Comment;

/** Sends a comment on a post (type 0) or a reply to a comment; answers the kept comment. */
public class AddCommentTask extends RequestExecutor<Comment> {
	public AddCommentTask(Context context, String uin, String parentId, String postUserId, String type,
			String summary, String content) {
		super(context, "/community/post/comment/add", true);
		param("uin", uin);
		param("parentId", parentId);
		param("postUserId", postUserId);
		param("type", type);
		param("summary", summary);
		param("content", content);
	}
}
