/*
 * Runnable that defers PostInfoActivityV1.startUpload for one UploadImage, so the call can be
 * posted and run later.
 */
package com.jd.jalvadex.ui.info;

import com.jd.jalvadex.ui.ugcpost.model.UploadImage;

/** Starts the picture's upload. */
class UploadRunnable implements Runnable {
	private final PostInfoActivityV1 activity;
	private final UploadImage image;

	UploadRunnable(PostInfoActivityV1 activity, UploadImage image) {
		this.activity = activity;
		this.image = image;
	}

	@Override
	public void run() {
		activity.startUpload(image);
	}
}
