package com.jd.jalvadex.ui.choice.widget;

/** Told the adapter position the gallery shows. */
public interface OnChangeListener {
	void onChange(int position);
}
