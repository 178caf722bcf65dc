/*
 * A background thread that passes each picked photo's file to PostInfoActivity.addUploadedFile
 * with a fresh ImageItem, in list order. Unlike PhotoCompressThread, it calls the activity
 * directly on this thread instead of posting to the UI thread.
 */
package com.jd.jalvadex.ui.info;

import com.jd.jalvadex.ui.photopicker.data.model.PhotoItem;
import com.jd.jalvadex.ui.ugcpost.model.ImageItem;

import java.io.File;
import java.util.ArrayList;

/** Adds the picked pictures to the comment, each to be uploaded. */
class PhotoProcessThread extends Thread {
	private final PostInfoActivity activity;
	private final ArrayList<PhotoItem> photos;

	PhotoProcessThread(PostInfoActivity activity, ArrayList<PhotoItem> photos) {
		this.activity = activity;
		this.photos = photos;
	}

	@Override
	public void run() {
		for (PhotoItem photo : photos) {
			activity.addUploadedFile(new File(photo.getPath()), new ImageItem());
		}
	}
}
