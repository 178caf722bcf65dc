package com.jd.jalvadex.ui.info;

import android.view.View;

/** Picks pictures for the comment from the album. */
class AlbumIconClickListener implements View.OnClickListener {
	private final PostInfoActivity activity;

	AlbumIconClickListener(PostInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.checkLogin()) {
			activity.openPhotoPicker();
		}
	}
}
