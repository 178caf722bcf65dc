/*
 * Handles a later page of comments on PostInfoActivityV1 by appending it to the shared comments
 * list and redrawing. A failure leaves the list and the screen unchanged.
 */
package com.jd.jalvadex.ui.info;

import com.jd.jalvadex.base.task.ErrorHandler;
import com.jd.jalvadex.base.task.HttpCallback;
import com.jd.jalvadex.base.task.info.model.Comment;

import java.util.List;

/** Adds the next comments below the shown ones. */
class MoreCommentsListener implements HttpCallback<List<Comment>> {
	private final PostInfoActivityV1 activity;

	MoreCommentsListener(PostInfoActivityV1 activity) {
		this.activity = activity;
	}

	@Override
	public void onSuc(List<Comment> comments) {
		// Appending here, unlike the clear-and-add in CommentsListener, keeps the earlier pages in
		// place.
		activity.comments.addAll(comments);
		activity.commentAdapter.notifyDataSetChanged();
	}

	@Override
	public void onFail(ErrorHandler e) {
	}
}
