/*
 * Opens the detail page of a recommended post. Unlike the row listeners, the view's tag holds the
 * PostItem itself rather than a view holder.
 */
package com.jd.jalvadex.ui.me.adapter;

import android.content.Intent;
import android.view.View;

import com.jd.jalvadex.base.task.me.model.PostItem;
import com.jd.jalvadex.ui.info.PostInfoActivity;

/** Opens the recommended post in the clicked view's tag. */
class RecommendBottomClickListener implements View.OnClickListener {
	private final MyPostAdapter adapter;

	RecommendBottomClickListener(MyPostAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// The cast fails if the tag is not a PostItem.
		PostItem post = (PostItem) v.getTag();
		Intent intent = new Intent(adapter.context, PostInfoActivity.class);
		// Id, title and type go as extras under the same keys as the other post listeners.
		intent.putExtra("post_id", post.getPostId());
		intent.putExtra("post_title", post.getTitle());
		intent.putExtra("post_type", post.getPostType());
		adapter.context.startActivity(intent);
	}
}
