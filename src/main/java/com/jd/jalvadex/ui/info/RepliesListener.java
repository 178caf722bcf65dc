/*
 * Handles more replies to one comment on PostInfoActivityV1. It appends them to the list given at
 * creation, or to a new list when that is null, then sets the result on the comment and redraws.
 */
package com.jd.jalvadex.ui.info;

import com.jd.jalvadex.base.task.ErrorHandler;
import com.jd.jalvadex.base.task.HttpCallback;
import com.jd.jalvadex.base.task.info.model.Comment;
import com.jd.jalvadex.base.task.info.model.Reply;

import java.util.ArrayList;
import java.util.List;

/** Adds the next replies under their comment. */
class RepliesListener implements HttpCallback<List<Reply>> {
	private final PostInfoActivityV1 activity;
	private final Comment comment;
	private final List<Reply> replies;

	RepliesListener(PostInfoActivityV1 activity, Comment comment, List<Reply> replies) {
		this.activity = activity;
		this.comment = comment;
		this.replies = replies;
	}

	@Override
	public void onSuc(List<Reply> more) {
		// A non-null list is changed in place, so the caller's list grows too. For example, with
		// replies [a, b] and more [c], both the comment and that list end up as [a, b, c].
		List<Reply> list = replies != null ? replies : new ArrayList<Reply>();
		list.addAll(more);
		comment.setReply(list);
		activity.commentAdapter.notifyDataSetChanged();
	}

	@Override
	public void onFail(ErrorHandler e) {
	}
}
