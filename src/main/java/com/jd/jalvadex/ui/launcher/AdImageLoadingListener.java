package com.jd.jalvadex.ui.launcher;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/** Once the ad image is shown (or failed), home follows after the skip delay. */
class AdImageLoadingListener extends SimpleImageLoadingListener {
	private final ADActivity activity;

	AdImageLoadingListener(ADActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		activity.scheduleSkip();
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		activity.scheduleSkip();
	}
}
