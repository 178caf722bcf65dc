package com.jd.jalvadex.ui.photopicker.core;

/** Told the number of ticked pictures after a change. */
public interface OnSelectedCountListener {
	void onSelectedCount(int count);
}
