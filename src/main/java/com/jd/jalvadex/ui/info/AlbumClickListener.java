/*
 * Closes the source dialog before opening the album picker, so the dialog is gone when the picker
 * appears.
 */
package com.jd.jalvadex.ui.info;

import android.view.View;

/** The picture source dialog's album row. */
class AlbumClickListener implements View.OnClickListener {
	private final PostInfoActivityV1 activity;

	AlbumClickListener(PostInfoActivityV1 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.pickerDialog.dismiss();
		activity.openPhotoPicker();
	}
}
