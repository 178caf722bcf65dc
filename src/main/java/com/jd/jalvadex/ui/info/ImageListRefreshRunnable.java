/*
 * A Runnable that makes PostInfoActivity's input picture strip visible and then redraws the image
 * adapter. InputImageItemClickListener hides that strip again once selectedImages empties.
 */
package com.jd.jalvadex.ui.info;

import android.view.View;

/** Shows the comment's pictures above the input. */
class ImageListRefreshRunnable implements Runnable {
	private final PostInfoActivity activity;

	ImageListRefreshRunnable(PostInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.inputImageList.setVisibility(View.VISIBLE);
		activity.imageAdapter.notifyDataSetChanged();
	}
}
