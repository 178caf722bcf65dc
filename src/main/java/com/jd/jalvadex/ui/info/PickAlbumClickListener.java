/*
 * Handles the album row: it closes PostInfoActivity's pick dialog first and then opens the photo
 * picker.
 */
package com.jd.jalvadex.ui.info;

import android.view.View;

/** The picture source dialog's album row. */
class PickAlbumClickListener implements View.OnClickListener {
	private final PostInfoActivity activity;

	PickAlbumClickListener(PostInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.pickDialog.dismiss();
		activity.openPhotoPicker();
	}
}
