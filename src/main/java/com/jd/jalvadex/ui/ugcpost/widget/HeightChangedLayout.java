/*
 * Turns size changes of this layout into keyboard callbacks: growth of more than 80 pixels goes to
 * onKeyboardShow and shrinkage of more than 80 goes to onKeyboardHidden, each with the difference.
 * The callback runs on a newly started thread, not the UI thread, so the listener must not touch
 * views directly.
 */
package com.jd.jalvadex.ui.ugcpost.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class HeightChangedLayout extends RelativeLayout {

	LayoutSizeChangedListener layoutSizeChangedListener;

	public HeightChangedLayout(Context context) {
		super(context);
	}
	public HeightChangedLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		new Thread(new Runnable() {
			@Override
			public void run() {
				// The first sizing has oldh 0 and is skipped. For example, going from 1000 to 600
				// reports hidden with 400, while changes of 80 or less report nothing.
				if (oldh > 0) {
					if (h - oldh > 80) {
						if (layoutSizeChangedListener != null) {
							layoutSizeChangedListener.onKeyboardShow(h - oldh);
						}
					} else if (oldh - h > 80) {
						if (layoutSizeChangedListener != null) {
							layoutSizeChangedListener.onKeyboardHidden(oldh - h);
						}
					}
				}
			}
		}).start();
	}

	public void setLayoutSizeChangedListener(LayoutSizeChangedListener layoutSizeChangedListener) {
		this.layoutSizeChangedListener = layoutSizeChangedListener;
	}
}
