/*
 * Connects AlbumLoader to the picker screen by handing the loaded album list, unchanged, to the
 * fragment's album adapter.
 */
package com.jd.jalvadex.ui.photopicker;

import com.jd.jalvadex.ui.photopicker.core.model.AlbumItem;

import java.util.List;

/** Fills the picker's album list. */
class PickerAlbumsListener implements OnAlbumsLoadedListener {
	private final PhotoPickerFragment fragment;

	PickerAlbumsListener(PhotoPickerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAlbumsLoaded(List<AlbumItem> albums) {
		fragment.albumAdapter.setData(albums);
	}
}
