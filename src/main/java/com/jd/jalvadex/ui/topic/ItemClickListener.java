/*
 * Opens the post page for a tapped post of the topic list, passing the post's id, title and type
 * as intent extras.
 */
package com.jd.jalvadex.ui.topic;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jd.jalvadex.base.task.me.model.PostItem;
import com.jd.jalvadex.ui.info.PostInfoActivity;

/** A tap on a post of the topic opens the post. */
class ItemClickListener implements AdapterView.OnItemClickListener {
	private final TopicActivity activity;

	ItemClickListener(TopicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// Anything that is not a PostItem, such as a header row, is ignored, so such taps do
		// nothing.
		if (item instanceof PostItem) {
			PostItem post = (PostItem) item;
			activity.startActivity(new Intent(activity, PostInfoActivity.class).putExtra("post_id", post.getPostId())
					.putExtra("post_title", post.getTitle()).putExtra("post_type", post.getPostType()));
		}
	}
}
