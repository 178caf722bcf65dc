/*
 * Opens the post of a single-layout row in the posts list: the SingleFrontViewHolder in the view's
 * tag gives the post, whose id, title and type go to PostInfoActivity.
 */
package com.jd.jalvadex.ui.me.adapter;

import android.content.Intent;
import android.view.View;

import com.jd.jalvadex.base.task.me.model.PostItem;
import com.jd.jalvadex.ui.info.PostInfoActivity;

/** Opens the clicked row's post. */
class SingleItemClickListener2 implements View.OnClickListener {
	private final MyPostAdapter adapter;

	SingleItemClickListener2(MyPostAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// The cast throws if the tag holds another type.
		PostItem post = ((MyPostAdapter.SingleFrontViewHolder) v.getTag()).post;
		Intent intent = new Intent(adapter.context, PostInfoActivity.class);
		intent.putExtra("post_id", post.getPostId());
		intent.putExtra("post_title", post.getTitle());
		intent.putExtra("post_type", post.getPostType());
		adapter.context.startActivity(intent);
	}
}
