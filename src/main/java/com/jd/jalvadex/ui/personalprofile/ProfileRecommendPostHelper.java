/*
 * Receives a loaded page of posts from PostListHelper and appends one card per post to the given
 * layout.
 */
package com.jd.jalvadex.ui.personalprofile;

import android.content.Context;
import android.widget.LinearLayout;

import com.jd.jalvadex.base.task.me.model.PostItem;
import com.jd.jalvadex.ui.me.list.PostListHelper;
import com.jd.jalvadex.ui.personalprofile.widget.RecommendPostBuilder;

import java.util.List;

/** Puts a card of each loaded post into the profile page's post area. */
class ProfileRecommendPostHelper extends PostListHelper {
	private final PersonalProfileActivity activity;
	private final LinearLayout container;

	ProfileRecommendPostHelper(PersonalProfileActivity activity, Context context, LinearLayout container) {
		super(context);
		this.activity = activity;
		this.container = container;
	}

	@Override
	protected void onLoaded(List<PostItem> posts) {
		// Cards go after any already in the container, so each load adds to it rather than
		// replacing it.
		for (PostItem post : posts) {
			// userName comes from setParams; a new builder is made for each post.
			container.addView(new RecommendPostBuilder(activity, userName).buildView(post));
		}
	}
}
