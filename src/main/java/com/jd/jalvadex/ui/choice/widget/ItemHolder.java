package com.jd.jalvadex.ui.choice.widget;

/** An item the gallery's adapter has instantiated. */
class ItemHolder {
	int position;
	Object object;
}
