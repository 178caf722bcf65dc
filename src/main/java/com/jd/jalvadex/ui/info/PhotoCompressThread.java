/*
 * A background thread that walks the picked photos. For each one it queues a UI-thread call that
 * makes PostInfoActivityV1 upload the photo's file with a fresh UploadImage.
 */
package com.jd.jalvadex.ui.info;

import com.jd.jalvadex.ui.photopicker.data.model.PhotoItem;
import com.jd.jalvadex.ui.ugcpost.model.UploadImage;

import java.io.File;
import java.util.ArrayList;

/** Adds the picked photos to the comment, each to be uploaded. */
class PhotoCompressThread extends Thread {
	private final PostInfoActivityV1 activity;
	private final ArrayList<? extends PhotoItem> photos;

	PhotoCompressThread(PostInfoActivityV1 activity, ArrayList<? extends PhotoItem> photos) {
		this.activity = activity;
		this.photos = photos;
	}

	@Override
	public void run() {
		for (final PhotoItem photo : photos) {
			// The uploads run later on the UI thread in photo order, possibly after this run() has
			// returned. The photo variable is final so the anonymous Runnable can capture it.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.uploadPhoto(new File(photo.getPath()), new UploadImage());
				}
			});
		}
	}
}
