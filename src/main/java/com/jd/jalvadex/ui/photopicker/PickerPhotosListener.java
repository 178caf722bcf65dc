/*
 * Re-ticks loaded pictures that are already in the fragment's selection, then hands the list to
 * the grid adapter.
 */
package com.jd.jalvadex.ui.photopicker;

import com.jd.jalvadex.ui.photopicker.core.model.PhotoItem;

import java.util.List;

/** Fills the picker's grid, ticking the pictures already picked. */
class PickerPhotosListener implements OnPhotosLoadedListener {
	private final PhotoPickerFragment fragment;

	PickerPhotosListener(PhotoPickerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPhotosLoaded(List<PhotoItem> photos) {
		// Matching goes through PhotoItem.equals, which compares paths only.
		for (PhotoItem photo : photos) {
			photo.setChecked(fragment.selectedPhotos.contains(photo));
		}
		fragment.photoAdapter.setData(photos);
	}
}
