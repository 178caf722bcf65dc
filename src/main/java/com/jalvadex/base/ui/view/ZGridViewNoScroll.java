/*
 * Measures a GridView against an AT_MOST height far larger than any screen, so it takes the full
 * height of all its rows instead of a bounded, scrolling height.
 */
package com.jalvadex.base.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ZGridViewNoScroll extends GridView{
  	 	
    /**
     * Delegates with defStyleAttr 0, meaning no default style attribute.
     */
    public ZGridViewNoScroll(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

    public ZGridViewNoScroll(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with a very large height limit so every row is laid out
        int heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The shift keeps the size within a measure spec's size bits, since the top two bits hold
        // the mode.
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}
