/*
 * One listener for both comment screens; the constructor that ran decides the activity, and a
 * login check gates the picture dialog.
 */
package com.jd.jalvadex.ui.info;

import android.view.View;

/** Asks where a picture for the comment comes from. */
class AddPhotoClickListener implements View.OnClickListener {
	private final PostInfoActivity activity;
	private PostInfoActivityV1 activityV1;

	AddPhotoClickListener(PostInfoActivity activity) {
		this.activity = activity;
	}

	AddPhotoClickListener(PostInfoActivityV1 activity) {
		this.activity = null;
		activityV1 = activity;
	}

	@Override
	public void onClick(View v) {
		// activityV1 is set only by the second constructor, where activity stays null, so this
		// branch must come first.
		if (activityV1 != null) {
			if (activityV1.checkLogin()) {
				activityV1.showPhotoDialog();
			}
			return;
		}
		if (activity.checkLogin()) {
			activity.showPhotoPickDialog();
		}
	}
}
