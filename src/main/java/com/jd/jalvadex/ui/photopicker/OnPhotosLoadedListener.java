package com.jd.jalvadex.ui.photopicker;

import com.jd.jalvadex.ui.photopicker.core.model.PhotoItem;

import java.util.List;

/** Gets the pictures AlbumLoader read. */
public interface OnPhotosLoadedListener {
	void onPhotosLoaded(List<PhotoItem> photos);
}
