/*
 * Dismisses the source dialog, then starts the photo screen for a result with a fresh cache path.
 */
package com.jd.jalvadex.ui.info;

import android.view.View;

import com.jd.jalvadex.ui.photopicker.TakePhotoActivity;

import java.io.File;

/** The picture source dialog's camera row (request 33). */
class CameraClickListener implements View.OnClickListener {
	private final PostInfoActivityV1 activity;

	CameraClickListener(PostInfoActivityV1 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.pickerDialog.dismiss();
		// The current time in milliseconds makes each path new, as in comment_<millis>.jpg in the
		// cache dir; only the path is made here, not the file.
		File file = new File(activity.getCacheDir(), "comment_" + System.currentTimeMillis() + ".jpg");
		activity.startActivityForResult(TakePhotoActivity.getIntent(activity, file, false), 33);
	}
}
