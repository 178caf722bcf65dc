/*
 * A click handler for either page version. On PostInfoActivityV1 it delegates to
 * ItemsNumClickListener, which hides a shown tag bar or loads the tags. On PostInfoActivity it
 * just flips tagsContainer between VISIBLE and GONE.
 */
package com.jd.jalvadex.ui.info;

import android.view.View;

/** Shows or hides the article's tag bar. */
class TagsClickListener implements View.OnClickListener {
	private final PostInfoActivity activity;
	private PostInfoActivityV1 activityV1;

	TagsClickListener(PostInfoActivity activity) {
		this.activity = activity;
	}

	TagsClickListener(PostInfoActivityV1 activity) {
		this.activity = null;
		activityV1 = activity;
	}

	@Override
	public void onClick(View v) {
		if (activityV1 != null) {
			// A new ItemsNumClickListener is built on every click; it holds only the activity, so
			// no state is lost.
			new ItemsNumClickListener(activityV1).onClick(v);
			return;
		}
		View bar = activity.tagsContainer;
		bar.setVisibility(bar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}
}
