/*
 * Handles a submitted comment on PostInfoActivityV1. It updates the list according to the sent
 * comment's type, then empties the input and the photo list, redraws the photo adapter and resets
 * the input.
 */
package com.jd.jalvadex.ui.info;

import com.jalvadex.base.ui.toast.ToastHelper;
import com.jd.jalvadex.base.task.ErrorHandler;
import com.jd.jalvadex.base.task.HttpCallback;
import com.jd.jalvadex.base.task.info.model.Comment;

/** Shows the sent comment on top of the list (a reply under its comment) and clears the input. */
class SubmitCommentListener implements HttpCallback<Comment> {
	private final PostInfoActivityV1 activity;
	private final Comment comment;

	SubmitCommentListener(PostInfoActivityV1 activity, Comment comment) {
		this.activity = activity;
		this.comment = comment;
	}

	@Override
	public void onSuc(Comment saved) {
		// The type checked is that of the comment sent, kept at creation, not of the one returned.
		// Type 0 inserts the saved comment at index 0; any other type reloads the comments.
		if (comment.getType() == 0) {
			activity.comments.add(0, saved);
			activity.commentAdapter.notifyDataSetChanged();
		} else {
			activity.loadComments(activity.postId);
		}
		// Clearing happens only on success. On failure the typed text and the photos stay for
		// another try.
		activity.commentInput.setText("");
		activity.uploadPhotos.clear();
		activity.photoAdapter.notifyDataSetChanged();
		activity.resetInput();
	}

	@Override
	public void onFail(ErrorHandler e) {
		ToastHelper.getInstance().show(activity, e.getMsg());
	}
}
