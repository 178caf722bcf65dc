/*
 * Adds a reply with a POST of seven parameters; the data of the answer is read as a Reply.
 */
package com.jd.jalvadex.base.task.info;

import android.content.Context;

import com.jd.jalvadex.base.task.RequestExecutor;
import com.jd.jalvadex.base.task.info.model.Reply;

/** Posts a reply to a comment; answers it as stored. */
public class ReportReplyTask extends RequestExecutor<Reply> {
	public ReportReplyTask(Context context, String parentId, String position, String pageSize, String content,
			String summary, String postUserId, String type) {
		// A POST without files, so all parameters, with uid and skey appended last, go as a
		// URL-encoded form body.
		super(context, "/community/post/reply/add", true);
		param("parentId", parentId);
		param("position", position);
		param("pageSize", pageSize);
		param("content", content);
		param("summary", summary);
		param("postUserId", postUserId);
		param("type", type);
	}
}
