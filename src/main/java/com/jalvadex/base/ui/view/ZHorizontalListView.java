/*
 * ListView subclass that only passes its code and XML constructors to ListView and adds no
 * behaviour.
 */
package com.jalvadex.base.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ZHorizontalListView extends ListView {

	public ZHorizontalListView(Context context) {
		super(context);
	}

	public ZHorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
