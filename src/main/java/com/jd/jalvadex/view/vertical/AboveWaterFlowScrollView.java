package com.jd.jalvadex.view.vertical;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 瀑布流上方的内容
 * <p>
 * The scrolling first page of the home VerticalViewPager (its mFirstChild): while it can still
 * scroll in the direction of a drag the drag is its own, at its end the pager turns to the
 * waterfall page.
 */
public class AboveWaterFlowScrollView extends ScrollView {

	public AboveWaterFlowScrollView(Context context) {
		super(context);
	}

	public AboveWaterFlowScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AboveWaterFlowScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
