/*
 * Handles the send button for PostInfoActivityV1. For a signed-in user with non-empty text, it
 * turns the trimmed input into a comment of type 1 and passes it to submitComment.
 */
package com.jd.jalvadex.ui.info;

import android.view.View;

import com.jalvadex.base.ui.toast.ToastHelper;
import com.jd.jalvadex.base.task.info.model.Comment;
import com.jd.jalvadex.base.task.info.model.Content;
import com.jd.jalvadex.base.task.info.model.Summary;

/** Sends the typed reply to the chosen comment. */
class PostClickListener implements View.OnClickListener {
	private final PostInfoActivityV1 activity;

	PostClickListener(PostInfoActivityV1 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// When checkLogin returns false the click ends here, without reading the input.
		if (!activity.checkLogin()) {
			return;
		}
		String text = activity.commentInput.getText().toString().trim();
		// Input that is only whitespace trims to empty, so the user just gets a prompt toast and
		// nothing is sent.
		if (text.length() == 0) {
			ToastHelper.getInstance().show(activity, "请输入回复内容");
			return;
		}
		Summary summary = new Summary();
		summary.setDesc(text);
		Content content = new Content();
		content.setDesc(text);
		Comment comment = new Comment();
		// In SubmitCommentListener, any type other than 0 reloads the comments instead of
		// inserting the saved one at the top.
		comment.setType(1);
		comment.setSummary(summary);
		comment.setContent(content);
		activity.submitComment(comment);
	}
}
