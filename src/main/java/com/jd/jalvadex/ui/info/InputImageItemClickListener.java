/*
 * Handles item clicks on PostInfoActivity's input picture strip. It removes the tapped entry from
 * selectedImages by position, redraws the strip, and hides it once nothing is left.
 */
package com.jd.jalvadex.ui.info;

import android.view.View;
import android.widget.AdapterView;

/** Takes a tapped picture off the comment. */
class InputImageItemClickListener implements AdapterView.OnItemClickListener {
	private final PostInfoActivity activity;

	InputImageItemClickListener(PostInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.selectedImages.remove(position);
		activity.imageAdapter.notifyDataSetChanged();
		// ImageListRefreshRunnable is what makes the strip visible again when pictures are added.
		if (activity.selectedImages.isEmpty()) {
			activity.inputImageList.setVisibility(View.GONE);
		}
	}
}
