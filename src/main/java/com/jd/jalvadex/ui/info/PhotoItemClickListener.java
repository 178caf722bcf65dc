/*
 * Handles item clicks by removing the tapped photo from PostInfoActivityV1's uploadPhotos by
 * position and redrawing photoAdapter.
 */
package com.jd.jalvadex.ui.info;

import android.view.View;
import android.widget.AdapterView;

/** Takes a tapped picture off the comment. */
class PhotoItemClickListener implements AdapterView.OnItemClickListener {
	private final PostInfoActivityV1 activity;

	PhotoItemClickListener(PostInfoActivityV1 activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Removing by position assumes the clicked position is also the index of that photo in
		// uploadPhotos.
		activity.uploadPhotos.remove(position);
		activity.photoAdapter.notifyDataSetChanged();
	}
}
