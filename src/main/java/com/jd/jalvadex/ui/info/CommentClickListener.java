package com.jd.jalvadex.ui.info;

import android.view.View;

import com.jd.jalvadex.R;

/** A comment row's like and more-replies buttons; a tap on the row itself starts a reply to it. */
class CommentClickListener implements View.OnClickListener {
	private final PostInfoActivityV1 activity;

	CommentClickListener(PostInfoActivityV1 activity) {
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
				activity.replyToComment(position);
				break;
			default:
				activity.commentIndex = position;
				activity.inputState = 1;
				activity.commentInput.setHint("回复" + activity.comments.get(position).getNickname());
				activity.sendButton.setVisibility(View.GONE);
				activity.toggleInput(activity.commentInput, true);
				break;
		}
	}
}
