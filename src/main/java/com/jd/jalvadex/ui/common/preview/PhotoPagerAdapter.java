/*
 * Builds its PhotoFragment list once, in the constructor, from the activity's deleteImages when
 * set, else from the intent's "list" string array; later changes to either source do not reach the
 * pager.
 */
package com.jd.jalvadex.ui.common.preview;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.jd.jalvadex.ui.common.preview.model.DeleteImage;

import java.util.ArrayList;
import java.util.List;

/** One PhotoFragment a picture still shown, or a path passed in "list" before any is removed. */
class PhotoPagerAdapter extends FragmentStatePagerAdapter {
	final List<PhotoFragment> fragments = new ArrayList<PhotoFragment>();

	PhotoPagerAdapter(ViewPagePhoto activity) {
		super(activity.getSupportFragmentManager());
		if (activity.deleteImages == null) {
			// With deleteImages null the "list" extra must be present, since looping over a null
			// array throws.
			for (String path : activity.getIntent().getStringArrayExtra("list")) {
				fragments.add(PhotoFragment.of(path));
			}
		} else {
			for (DeleteImage image : activity.deleteImages) {
				fragments.add(PhotoFragment.of(image.getPath()));
			}
		}
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
