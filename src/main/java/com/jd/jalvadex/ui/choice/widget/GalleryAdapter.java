/*
 * Serves a list of fragments to a pager, one per position, with the count read from the list's
 * size on each call.
 */
package com.jd.jalvadex.ui.choice.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/** The gallery's pages, one fragment each. */
public class GalleryAdapter extends FragmentPagerAdapter {
	final FragmentManager fragmentManager;
	/**
	 * Kept by reference, not copied, so changes to the caller's list show here and must be
	 * followed by notifyDataSetChanged.
	 */
	private final List<Fragment> fragments;

	public GalleryAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
		super(fragmentManager);
		this.fragmentManager = fragmentManager;
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	void registerObserver(AdapterObserver observer) {
		registerDataSetObserver(observer);
	}
}
