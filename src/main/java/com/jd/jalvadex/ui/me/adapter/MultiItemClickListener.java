/*
 * One listener serves every multi-layout row of the collected-posts list: the row's holder, kept
 * in the view's tag, gives the post whose detail page opens.
 */
package com.jd.jalvadex.ui.me.adapter;

import android.content.Intent;
import android.view.View;

import com.jd.jalvadex.base.task.me.model.CollectPostItem;
import com.jd.jalvadex.ui.info.PostInfoActivity;

/** Opens the clicked row's collected post. */
class MultiItemClickListener implements View.OnClickListener {
	private final MyCollectPostAdapter adapter;

	MultiItemClickListener(MyCollectPostAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// The tag must be a MutilFrontViewHolder; a tag of another type fails this cast.
		CollectPostItem post = ((MyCollectPostAdapter.MutilFrontViewHolder) v.getTag()).item;
		Intent intent = new Intent(adapter.context, PostInfoActivity.class);
		// Id, title and type go to PostInfoActivity as extras under these keys.
		intent.putExtra("post_id", post.getPostId());
		intent.putExtra("post_title", post.getTitle());
		intent.putExtra("post_type", post.getPostType());
		adapter.context.startActivity(intent);
	}
}
