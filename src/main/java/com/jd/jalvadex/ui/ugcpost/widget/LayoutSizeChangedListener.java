package com.jd.jalvadex.ui.ugcpost.widget;

/**
 * Size changes of a HeightChangedLayout (the soft keyboard showing or hiding); a screen overrides the
 * callback it reads.
 */
public interface LayoutSizeChangedListener {
	/** The layout grew by the given px. */
	default void onKeyboardShow(int height) {
		onLayoutSizeChanged(0, height, 0, 0);
		onHeightChanged(0, height, 0, 0);
	}

	/** The layout shrank by the given px. */
	default void onKeyboardHidden(int height) {
		onLayoutSizeChanged(0, -height, 0, 0);
		onHeightChanged(0, -height, 0, 0);
	}

	default void onLayoutSizeChanged(int w, int h, int oldw, int oldh) {
	}

	default void onHeightChanged(int l, int t, int oldw, int oldh) {
	}
}
