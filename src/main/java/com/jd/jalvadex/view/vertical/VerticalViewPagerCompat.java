/*
 * Static helper that registers a DataSetObserver on a PagerAdapter. The class cannot be
 * instantiated, and its nested observer subclass adds nothing to DataSetObserver.
 */
package com.jd.jalvadex.view.vertical;

import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;

public final class VerticalViewPagerCompat {

	private VerticalViewPagerCompat() {
	}

	/**
	 * 为adapter注册DataSetObserver
	 */
	public static void setDataSetObserver(PagerAdapter pager,
			DataSetObserver observer) {
		pager.registerDataSetObserver(observer);
	}

	public static class MyDataSetObserver extends DataSetObserver {
	}
}
