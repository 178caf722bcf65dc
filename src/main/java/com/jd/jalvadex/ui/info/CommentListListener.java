/*
 * Fills PostInfoActivity's comment list from a request result, or shows the error message and
 * keeps the current list.
 */
package com.jd.jalvadex.ui.info;

import com.jalvadex.base.ui.toast.ToastUtil;
import com.jd.jalvadex.base.task.ErrorHandler;
import com.jd.jalvadex.base.task.HttpCallback;
import com.jd.jalvadex.base.task.info.model.Comment;

import java.util.List;

/** Shows the post's comments. */
class CommentListListener implements HttpCallback<List<Comment>> {
	private final PostInfoActivity activity;

	CommentListListener(PostInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuc(List<Comment> comments) {
		// Clearing and refilling in place keeps the list object the adapter reads, so
		// notifyDataSetChanged sees the new rows.
		activity.comments.clear();
		activity.comments.addAll(comments);
		activity.commentAdapter.notifyDataSetChanged();
	}

	@Override
	public void onFail(ErrorHandler e) {
		ToastUtil.getInstance().show(activity, e.getMsg());
	}
}
