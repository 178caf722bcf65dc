/*
 * After a login check, starts the photo screen for a result with a fresh cache-file path; a failed
 * check does nothing here.
 */
package com.jd.jalvadex.ui.info;

import android.view.View;

import com.jd.jalvadex.ui.photopicker.TakePhotoActivity;

import java.io.File;

/** Takes a picture for the comment (request 33). */
class CameraIconClickListener implements View.OnClickListener {
	private final PostInfoActivity activity;

	CameraIconClickListener(PostInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.checkLogin()) {
			// Timestamp naming keeps each shot's path distinct, as in CameraClickListener; the
			// file itself is not created here.
			File file = new File(activity.getCacheDir(), "comment_" + System.currentTimeMillis() + ".jpg");
			activity.startActivityForResult(TakePhotoActivity.getIntent(activity, file, false), 33);
		}
	}
}
