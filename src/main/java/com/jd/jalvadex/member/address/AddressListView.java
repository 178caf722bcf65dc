package com.jd.jalvadex.member.address;

import android.content.Context;
import android.util.AttributeSet;

import com.thirdpart.pulltorefresh.PullToRefreshListView;

/**
 * Pull-to-refresh list of the member screens whose rows are AddressRelaLayout swipe rows (the
 * favourite products and shops).
 */
public class AddressListView extends PullToRefreshListView {

	public AddressListView(Context context) {
		super(context);
	}

	public AddressListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
