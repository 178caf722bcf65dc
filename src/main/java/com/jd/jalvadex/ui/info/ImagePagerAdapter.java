/*
 * A pager adapter for AlbumActivity that makes one AlbumImageFragment for each entry of the
 * activity's imageUrls. It reads that list on every call, so it follows the activity's current
 * state.
 */
package com.jd.jalvadex.ui.info;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/** One page a picture of the album. */
class ImagePagerAdapter extends FragmentStatePagerAdapter {
	private final AlbumActivity activity;

	ImagePagerAdapter(AlbumActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages, so the pager can be attached before any urls are set.
		return activity.imageUrls == null ? 0 : activity.imageUrls.size();
	}

	@Override
	public Fragment getItem(int position) {
		return AlbumImageFragment.newInstance(activity.imageUrls.get(position));
	}
}
