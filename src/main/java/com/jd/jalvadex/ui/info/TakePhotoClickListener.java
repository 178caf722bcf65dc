/*
 * Handles the camera row: it closes PostInfoActivity's pick dialog, then starts TakePhotoActivity
 * for a result with request code 33 and a target file in the cache directory.
 */
package com.jd.jalvadex.ui.info;

import android.view.View;

import com.jd.jalvadex.ui.photopicker.TakePhotoActivity;

import java.io.File;

/** The picture source dialog's camera row (request 33). */
class TakePhotoClickListener implements View.OnClickListener {
	private final PostInfoActivity activity;

	TakePhotoClickListener(PostInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.pickDialog.dismiss();
		// The current time in milliseconds makes each shot's file name differ, in the form
		// comment_<millis>.jpg.
		File file = new File(activity.getCacheDir(), "comment_" + System.currentTimeMillis() + ".jpg");
		activity.startActivityForResult(TakePhotoActivity.getIntent(activity, file, false), 33);
	}
}
