package com.jd.jalvadex.base.task.info;

import android.content.Context;

import com.jd.jalvadex.base.task.RequestExecutor;
import com.jd.jalvadex.base.task.info.model.Reply;

import java.util.List;

/** The next replies of a comment after the last one shown (its time and id; empty for the first). */
public class ReplyListTask extends RequestExecutor<List<Reply>> {
	public ReplyListTask(Context context, String reviewId, String pageSize, String time, String lastReviewId,
			String userId, String flag) {
		super(context, "/community/post/replies", false);
		param("reviewId", reviewId);
		param("pageSize", pageSize);
		param("time", time);
		param("lastId", lastReviewId);
		param("userId", userId);
		param("flag", flag);
	}
}
