/*
 * A click handler that flips each child of the given layout, from index 1 onward, between VISIBLE
 * and GONE.
 */
package com.jd.jalvadex.ui.info;

import android.view.View;
import android.widget.RelativeLayout;

/** Shows or hides the tags over the first picture. */
class PictureTagsClickListener implements View.OnClickListener {
	private final RelativeLayout layout;

	PictureTagsClickListener(PostInfoActivity activity, RelativeLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		// Each child flips on its own. If one child is GONE while the others are VISIBLE, they
		// stay out of step after every toggle.
		for (int i = 1; i < layout.getChildCount(); i++) {
			View tag = layout.getChildAt(i);
			tag.setVisibility(tag.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		}
	}
}
