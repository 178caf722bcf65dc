/*
 * A button listener that holds only the crop fragment and forwards each tap to its performCrop.
 */
package com.jd.jalvadex.ui.photopicker;

import android.view.View;

/** Done crops the current picture. */
class DoneClickListener implements View.OnClickListener {
	private final CropImageFragment fragment;

	DoneClickListener(CropImageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.performCrop();
	}
}
