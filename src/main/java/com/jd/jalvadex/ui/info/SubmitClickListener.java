/*
 * Handles the reply button on PostInfoActivity. Once the user is signed in and the trimmed text is
 * not empty, it sends that text as a reply to the comment at replyIndex.
 */
package com.jd.jalvadex.ui.info;

import android.view.View;

import com.jalvadex.base.ui.toast.ToastUtil;

/** Sends the typed reply to the chosen comment. */
class SubmitClickListener implements View.OnClickListener {
	private final PostInfoActivity activity;

	SubmitClickListener(PostInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.checkLogin()) {
			return;
		}
		String text = activity.commentInput.getText().toString().trim();
		if (text.length() == 0) {
			// Whitespace-only input counts as empty, so the user gets a prompt toast and no
			// request is made.
			ToastUtil.getInstance().show(activity, "请输入回复内容");
			return;
		}
		int index = activity.replyIndex;
		// replyIndex must be a valid index into comments, otherwise get throws before any request
		// is made.
		activity.submitReply(activity.comments.get(index).getReview_id(), index, text, text, "1");
	}
}
