/*
 * Builds a row for one of the user's posts from its first image, title and brief; a tap opens the
 * post's detail page.
 */
package com.jd.jalvadex.ui.personalprofile.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.jd.jalvadex.base.task.personalprofile.model.ProfilePost;
import com.jd.jalvadex.ui.info.PostInfoActivity;

/** A row of the user's posts on the profile page; a tap opens the post. */
public class ProfilePostItem extends ShopGoodsItem {
	public ProfilePostItem(Context context) {
		super(context);
	}

	public View createView(final ProfilePost post) {
		// A null or empty image list gives a null image; otherwise only the first entry is used.
		String image = post.getImage() == null || post.getImage().isEmpty() ? null : post.getImage().get(0);
		return row(image, post.getTitle(), post.getBrief(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only id and title are passed; no post type is sent.
				context.startActivity(new Intent(context, PostInfoActivity.class).putExtra("post_id", post.getPostId())
						.putExtra("post_title", post.getTitle()));
			}
		});
	}
}
