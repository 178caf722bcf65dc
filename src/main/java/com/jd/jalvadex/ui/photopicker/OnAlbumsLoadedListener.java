package com.jd.jalvadex.ui.photopicker;

import com.jd.jalvadex.ui.photopicker.core.model.AlbumItem;

import java.util.List;

/** Gets the albums AlbumLoader read. */
public interface OnAlbumsLoadedListener {
	void onAlbumsLoaded(List<AlbumItem> albums);
}
