/*
 * Forwards image display calls unchanged to ImageLoader in this package; ImageLoader never reads
 * the context.
 */
package com.jalvadex.base.ui.image;

import android.content.Context;
import android.widget.ImageView;

public class ImageHelper {

	public static void display(Context context, String url, ImageView view) {
		ImageLoader.display(context, url, view);
	}

	/**
	 * The placeholder shows at once, until the image loads.
	 */
	public static void display(Context context, String url, ImageView view, int placeholder) {
		ImageLoader.display(context, url, view, placeholder);
	}
}
