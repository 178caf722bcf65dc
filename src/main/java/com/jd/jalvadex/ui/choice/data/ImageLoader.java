package com.jd.jalvadex.ui.choice.data;

import android.content.Context;
import android.widget.ImageView;

/** Shows images of the choice screen through the app's image loader. */
public class ImageLoader {
	private static final ImageLoader instance = new ImageLoader();

	public static ImageLoader getInstance() {
		return instance;
	}

	public void loadImage(Context context, String url, ImageView view) {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, view);
	}
}
