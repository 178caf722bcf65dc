/*
 * Backs the collections pager with the activity's fragment list and, as the pager's page listener,
 * keeps the radio tabs in step with swipes.
 */
package com.jd.jalvadex.ui.personalprofile;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

/** The two pages of the collections screen; a swipe checks the page's tab. */
class CollectPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
	private final ProfileCollectActivity activity;

	CollectPagerAdapter(ProfileCollectActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		// Pages are the activity's own fragments, so the position indexes that list directly.
		return activity.fragments.get(position);
	}

	@Override
	public int getCount() {
		return activity.fragments.size();
	}

	/**
	 * Page 0 checks the first tab; any other position checks the second tab, so a third page would
	 * check it too.
	 */
	@Override
	public void onPageSelected(int position) {
		(position == 0 ? activity.home_tab_one_radioButton : activity.home_tab_me_radioButton).setChecked(true);
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
