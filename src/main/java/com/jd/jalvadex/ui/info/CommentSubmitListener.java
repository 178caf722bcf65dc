/*
 * Runs when a comment send finishes: success resets the whole input area, while failure only shows
 * the message, so the text and pictures stay for another try.
 */
package com.jd.jalvadex.ui.info;

import android.view.View;

import com.jalvadex.base.ui.toast.ToastUtil;
import com.jd.jalvadex.base.task.ErrorHandler;
import com.jd.jalvadex.base.task.HttpCallback;
import com.jd.jalvadex.base.task.info.model.Comment;

/** Shows the sent comment on top of the list and clears the input. */
class CommentSubmitListener implements HttpCallback<Comment> {
	private final PostInfoActivity activity;
	private final Comment comment;

	CommentSubmitListener(PostInfoActivity activity, Comment comment) {
		this.activity = activity;
		this.comment = comment;
	}

	@Override
	public void onSuc(Comment saved) {
		// Only a type 0 comment puts the saved comment at position 0 of the list; other types
		// leave the list as is.
		if (comment.getType() == 0) {
			activity.comments.add(0, saved);
		}
		activity.pendingComment = null;
		activity.commentInput.setText("");
		activity.selectedImages.clear();
		activity.imageAdapter.notifyDataSetChanged();
		activity.inputImageList.setVisibility(View.GONE);
		activity.commentAdapter.notifyDataSetChanged();
		activity.hideKeyboard();
	}

	@Override
	public void onFail(ErrorHandler e) {
		ToastUtil.getInstance().show(activity, e.getMsg());
	}
}
