package com.jd.jalvadex.ui.photopicker;

import android.view.View;

/** Cancel keeps the current picture as it is and moves to the next one. */
class CancelClickListener implements View.OnClickListener {
	private final CropImageFragment fragment;

	CancelClickListener(CropImageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (CropImageActivity.cropping) {
			return;
		}
		fragment.cropView.cropAreas.clear();
		fragment.cropArea = null;
		fragment.cropNext();
	}
}
