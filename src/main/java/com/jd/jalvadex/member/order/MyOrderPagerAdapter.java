/*
 * Serves the five order tabs from a caller-supplied list of fragments. getCount is fixed at 5, so
 * the list must hold at least five entries, and destroyItem does nothing, so pages and their
 * loaded data stay alive while swiping.
 */
package com.jd.jalvadex.member.order;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MyOrderPagerAdapter extends FragmentPagerAdapter {
	private List<MyOrderListFragment> listFragments = new ArrayList<MyOrderListFragment>();

	public MyOrderPagerAdapter(FragmentManager fm, List<MyOrderListFragment> listFragments) {
		super(fm);
		this.listFragments = listFragments;
	}

	@Override
	public int getCount() {
		return 5;
	}

	@Override
	public MyOrderListFragment getItem(int position) {
		return listFragments.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// 不销毁页面
	}
}
