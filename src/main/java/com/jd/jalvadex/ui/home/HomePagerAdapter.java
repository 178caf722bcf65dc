/*
 * Backs the home ViewPager with HomeActivity's fragments list and, as the page listener, checks
 * the choice tab for page 0 and the me tab for any other page.
 */
package com.jd.jalvadex.ui.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

/** The home's pages; a swipe checks the matching tab. */
class HomePagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
	private final HomeActivity activity;

	HomePagerAdapter(HomeActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when no fragment exists yet for the position.
		return activity.fragments.get(position);
	}

	@Override
	public int getCount() {
		return activity.fragments.size();
	}

	@Override
	public void onPageSelected(int position) {
		(position == 0 ? activity.choiceTab : activity.meTab).setChecked(true);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
