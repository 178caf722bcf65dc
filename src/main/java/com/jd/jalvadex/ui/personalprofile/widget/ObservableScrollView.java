/*
 * A ScrollView that reports each change in scroll position to a single optional
 * ScrollViewListener, passing itself along with the new and old offsets.
 */
package com.jd.jalvadex.ui.personalprofile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

	private ScrollViewListener scrollListener = null;

	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableScrollView(Context context) {
		super(context);
	}

	/**
	 * Replaces any earlier listener; passing null stops the notifications.
	 */
	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		scrollListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The listener is called only after the superclass has processed the change, and only when
		// one is set.
		super.onScrollChanged(l, t, oldl, oldt);
		if(scrollListener!=null){
			scrollListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}
	
	
}
