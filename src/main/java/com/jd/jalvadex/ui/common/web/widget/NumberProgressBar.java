/*
 * A ProgressBar whose default style is the horizontal bar, built through the two-argument layout
 * constructor.
 */
package com.jd.jalvadex.ui.common.web.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class NumberProgressBar extends ProgressBar {

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}
}
