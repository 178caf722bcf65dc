package com.jd.jalvadex.ui.choice.widget;

import android.os.Handler;
import android.os.Message;

/** Message 0 moves the gallery one item on and plays on; message 1 stops. */
class AutoPlayHandler extends Handler {
	private final GalleryView gallery;

	AutoPlayHandler(GalleryView gallery) {
		this.gallery = gallery;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			gallery.scrollToPosition(gallery.currentPosition + 1);
			sendEmptyMessageDelayed(0, gallery.autoPlayInterval);
		}
	}
}
