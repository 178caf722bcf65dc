package com.jd.jalvadex.ui.info;

import android.view.View;

import com.jd.jalvadex.R;

/** A comment row's like and more-replies buttons; a tap on the row itself starts a reply to it. */
class CommentItemClickListener implements View.OnClickListener {
	private final PostInfoActivity activity;

	CommentItemClickListener(PostInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		switch (v.getId()) {
			case R.id.comment_like:
				if (activity.checkLogin()) {
					activity.likeComment(position);
				}
				break;
			case R.id.comment_more_replies:
				activity.loadCommentReplies(position);
				break;
			default:
				activity.replyIndex = position;
				activity.inputMode = 1;
				activity.commentInput.setHint("回复" + activity.comments.get(position).getNickname());
				activity.sendButton.setVisibility(View.GONE);
				activity.toggleKeyboard(activity.commentInput, true);
				break;
		}
	}
}
