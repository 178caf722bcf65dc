/*
 * Handles a sent reply on PostInfoActivity. It appends the returned reply to the comment at the
 * stored position, redraws, then clears the input and hides the keyboard. A failure only toasts.
 */
package com.jd.jalvadex.ui.info;

import com.jalvadex.base.ui.toast.ToastUtil;
import com.jd.jalvadex.base.task.ErrorHandler;
import com.jd.jalvadex.base.task.HttpCallback;
import com.jd.jalvadex.base.task.info.model.Comment;
import com.jd.jalvadex.base.task.info.model.Reply;

import java.util.ArrayList;
import java.util.List;

/** Shows the sent reply under its comment and leaves reply mode. */
class ReplySubmitListener implements HttpCallback<Reply> {
	private final PostInfoActivity activity;
	private final int position;

	ReplySubmitListener(PostInfoActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onSuc(Reply reply) {
		// position must still index the same comment in comments; if the list changes in between,
		// the reply lands elsewhere or get throws.
		Comment comment = activity.comments.get(position);
		// A comment with no replies yet gets a new list, so its first reply never meets a null
		// list.
		List<Reply> replies = comment.getReply() != null ? comment.getReply() : new ArrayList<Reply>();
		replies.add(reply);
		comment.setReply(replies);
		activity.commentAdapter.notifyDataSetChanged();
		// The input is cleared only on success, so after a failure the typed text is still there
		// to send again.
		activity.commentInput.setText("");
		activity.hideKeyboard();
	}

	@Override
	public void onFail(ErrorHandler e) {
		ToastUtil.getInstance().show(activity, e.getMsg());
	}
}
