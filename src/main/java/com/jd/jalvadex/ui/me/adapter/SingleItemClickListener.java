/*
 * Serves two lists: built with a product adapter, a tap opens the product's link in the web page;
 * built with a collected-posts adapter, a tap opens the post's detail page. Each constructor sets
 * one adapter, and which one is set picks the branch.
 */
package com.jd.jalvadex.ui.me.adapter;

import android.content.Intent;
import android.view.View;

import com.jd.jalvadex.base.task.me.model.BabyItem;
import com.jd.jalvadex.base.task.me.model.CollectPostItem;
import com.jd.jalvadex.ui.common.web.WebActivity;
import com.jd.jalvadex.ui.info.PostInfoActivity;

/** Opens the clicked row: a product's page, or a collected post's page. */
class SingleItemClickListener implements View.OnClickListener {
	private MyBabyAdapter babyAdapter;
	private MyCollectPostAdapter postAdapter;

	SingleItemClickListener(MyCollectPostAdapter adapter) {
		postAdapter = adapter;
	}

	SingleItemClickListener(MyBabyAdapter adapter) {
		babyAdapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// Only the product constructor sets babyAdapter, so null here means the collected-posts
		// adapter was given.
		if (babyAdapter != null) {
			// The tag must be a MyBabyAdapter.ViewHolder; its baby field gives the title and link.
			BabyItem baby = ((MyBabyAdapter.ViewHolder) v.getTag()).baby;
			WebActivity.start(babyAdapter.context, baby.getTitle(), baby.getItemurl(), true);
		} else {
			CollectPostItem post = ((MyCollectPostAdapter.SingleFrontViewHolder) v.getTag()).item;
			Intent intent = new Intent(postAdapter.context, PostInfoActivity.class);
			intent.putExtra("post_id", post.getPostId());
			intent.putExtra("post_title", post.getTitle());
			intent.putExtra("post_type", post.getPostType());
			postAdapter.context.startActivity(intent);
		}
	}
}
