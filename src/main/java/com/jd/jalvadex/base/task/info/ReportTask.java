/*
 * Sends a report on an item, by id, to the report endpoint with its text, type, source, tags,
 * phone and reporting user; the answer is left untyped.
 */
package com.jd.jalvadex.base.task.info;

import android.content.Context;

import com.jd.jalvadex.base.task.RequestExecutor;

/** Reports a post or comment. */
public class ReportTask extends RequestExecutor<Object> {
	public ReportTask(Context context, String content, String type, String source, String tags, String phone,
			String userId, String id) {
		super(context, "/community/post/report", true);
		param("content", content);
		param("type", type);
		param("source", source);
		param("tags", tags);
		param("phone", phone);
		param("userId", userId);
		param("id", id);
	}
}
