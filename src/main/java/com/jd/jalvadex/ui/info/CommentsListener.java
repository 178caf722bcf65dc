/*
 * Handles the first-comments result for PostInfoActivityV1. Success replaces the activity's
 * comments list and redraws the adapter. Failure toasts the error message.
 */
package com.jd.jalvadex.ui.info;

import com.jalvadex.base.ui.toast.ToastHelper;
import com.jd.jalvadex.base.task.ErrorHandler;
import com.jd.jalvadex.base.task.HttpCallback;
import com.jd.jalvadex.base.task.info.model.Comment;

import java.util.List;

/** Shows the first comments of the post. */
class CommentsListener implements HttpCallback<List<Comment>> {
	private final PostInfoActivityV1 activity;

	CommentsListener(PostInfoActivityV1 activity) {
		this.activity = activity;
	}

	@Override
	public void onSuc(List<Comment> comments) {
		// Clearing before adding makes each result a full replacement, so loading the first page
		// again shows each comment once instead of stacking copies.
		activity.comments.clear();
		activity.comments.addAll(comments);
		activity.commentAdapter.notifyDataSetChanged();
	}

	@Override
	public void onFail(ErrorHandler e) {
		ToastHelper.getInstance().show(activity, e.getMsg());
	}
}
