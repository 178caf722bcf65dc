package com.jd.jalvadex.view.vertical;

import android.view.ViewGroup;

/**
 * Adapter of VerticalViewPager. It is the support PagerAdapter, except that destroyItem does
 * nothing here, so a subclass may call super.destroyItem and then remove its page itself.
 */
public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}
}
