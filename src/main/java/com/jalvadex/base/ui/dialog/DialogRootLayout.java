/*
 * Guesses whether the soft keyboard is showing from how the height measure spec passed to
 * onMeasure changes between calls. It reports show or hide to an optional SoftInputListener.
 */
package com.jalvadex.base.ui.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class DialogRootLayout extends LinearLayout {
	int maxHeight = -1;
	int previousHeight = -1;
	SoftInputListener softInputListener;

	public DialogRootLayout(Context context) {
		super(context);
	}

	public DialogRootLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSoftInputTypeChangeListener(SoftInputListener softInputTypeChangeListener) {
		this.softInputListener = softInputTypeChangeListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// On the first measure there is nothing to compare against, so this height becomes the
		// reference maximum.
		if (previousHeight == -1) {
			maxHeight = heightMeasureSpec;
		} else {
			SoftInputState state = null;
			// Shrinking below the maximum counts as shown. Growing back to exactly the maximum
			// counts as hidden, so a partial regrowth reports nothing.
			if (previousHeight > heightMeasureSpec && heightMeasureSpec < maxHeight) {
				state = SoftInputState.show;
			} else if (previousHeight < heightMeasureSpec && heightMeasureSpec == maxHeight) {
				state = SoftInputState.hide;
			}

			if (state != null) {
				// On any change the maximum is raised to the previous height if that was larger.
				maxHeight = maxHeight > previousHeight ? maxHeight : previousHeight;
			}
			if (state != null && softInputListener != null) {
				softInputListener.onSoftInputStateChanged(state);
			}
		}
		previousHeight = heightMeasureSpec;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}


}
