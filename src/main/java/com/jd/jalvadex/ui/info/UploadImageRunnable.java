/*
 * Runnable that hands one ImageItem to PostInfoActivity.uploadImage, so that upload can be posted
 * to a handler or view and run later.
 */
package com.jd.jalvadex.ui.info;

import com.jd.jalvadex.ui.ugcpost.model.ImageItem;

/** Starts the picture's upload. */
class UploadImageRunnable implements Runnable {
	private final PostInfoActivity activity;
	private final ImageItem item;

	UploadImageRunnable(PostInfoActivity activity, ImageItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void run() {
		activity.uploadImage(item);
	}
}
