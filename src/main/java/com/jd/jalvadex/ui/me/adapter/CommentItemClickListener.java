/*
 * Reads the reply from the view holder kept in the clicked view's tag and opens the detail page of
 * the post it is about.
 */
package com.jd.jalvadex.ui.me.adapter;

import android.content.Intent;
import android.view.View;

import com.jd.jalvadex.base.task.me.model.UserMsgItem;
import com.jd.jalvadex.ui.info.PostInfoActivity;

/** Opens the post the clicked reply is about. */
class CommentItemClickListener implements View.OnClickListener {
	private final CommentAdapter adapter;

	CommentItemClickListener(CommentAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// The tag must be a CommentAdapter.ViewHolder; any other tag makes this cast throw.
		UserMsgItem item = ((CommentAdapter.ViewHolder) v.getTag()).item;
		Intent intent = new Intent(adapter.context, PostInfoActivity.class);
		// Only id and type are sent, unlike the post lists, which also send a title.
		intent.putExtra("post_id", item.getPostId());
		intent.putExtra("post_type", item.getPostType());
		adapter.context.startActivity(intent);
	}
}
