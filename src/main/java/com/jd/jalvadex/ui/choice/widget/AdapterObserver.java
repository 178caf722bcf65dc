package com.jd.jalvadex.ui.choice.widget;

import android.database.DataSetObserver;

/** Reloads the gallery when its adapter changes. */
class AdapterObserver extends DataSetObserver {
	private final GalleryView gallery;

	AdapterObserver(GalleryView gallery) {
		this.gallery = gallery;
	}

	@Override
	public void onChanged() {
		gallery.reloadAdapter();
	}
}
