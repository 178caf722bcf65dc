package com.jd.jalvadex.ui.photopicker;

import android.graphics.Bitmap;

import com.jd.jalvadex.ui.photopicker.crop.ZoomableImageView;

/** Frees a picture the crop view no longer shows. */
class RecyclerCallback implements ZoomableImageView.Recycler {
	private final CropImageFragment fragment;

	RecyclerCallback(CropImageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void recycle(Bitmap bitmap) {
		bitmap.recycle();
	}
}
