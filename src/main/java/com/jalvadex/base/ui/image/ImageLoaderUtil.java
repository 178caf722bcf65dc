/*
 * Static shortcut that shows the placeholder, then loads the URL into the view through
 * ImageLoader.
 */
package com.jalvadex.base.ui.image;

import android.content.Context;
import android.widget.ImageView;

public class ImageLoaderUtil {

	public static void displayImage(Context context, String url, ImageView view, int placeholder) {
		ImageLoader.display(context, url, view, placeholder);
	}
}
