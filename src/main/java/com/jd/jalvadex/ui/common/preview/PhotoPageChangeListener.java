package com.jd.jalvadex.ui.common.preview;

import android.support.v4.view.ViewPager;

/** Keeps the current index and the title's "(n/total)" with the page shown. */
class PhotoPageChangeListener extends ViewPager.SimpleOnPageChangeListener implements PageChangeListener {
	private final ViewPagePhoto activity;

	PhotoPageChangeListener(ViewPagePhoto activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.currentIndex = position;
		if (activity.deleteImages != null) {
			activity.getTitleBar().setTitle("预览  " + "(" + (position + 1) + "/" + activity.deleteImages.size() + ")");
		}
	}
}
