package com.jd.jalvadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The icon rows of the member centre; it behaves as a plain ListView.
 */
public class HorizontialListView extends ListView {

	public HorizontialListView(Context context) {
		super(context);
	}

	public HorizontialListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
