package com.jd.jalvadex.ui.choice.widget;

/** Where FlowLayout places a child, and on which line. */
class ItemRect {
	int left, top, right, bottom;
	int line;

	ItemRect(FlowLayout layout, int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}
}
