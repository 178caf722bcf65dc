package com.jd.jalvadex.ui.personalprofile.widget;

/** Told each scroll offset change of an ObservableScrollView. */
public interface ScrollViewListener {
	void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY);
}
