package com.jd.jalvadex.ui.launcher;

import com.jd.jalvadex.base.task.ErrorHandler;
import com.jd.jalvadex.base.task.HttpCallback;
import com.nostra13.universalimageloader.core.ImageLoader;

/** Shows the install channel's logo, if it has one, and moves on either way. */
class ChannelCallback implements HttpCallback<String> {
	private final LauncherActivity activity;

	ChannelCallback(LauncherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuc(String logo) {
		if (logo != null && logo.length() > 0) {
			ImageLoader.getInstance().displayImage(logo, activity.launcher_channel_imageView);
		}
		activity.scheduleNavigation();
	}

	@Override
	public void onFail(ErrorHandler error) {
		activity.scheduleNavigation();
	}
}
