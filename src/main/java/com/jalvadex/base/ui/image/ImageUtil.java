/*
 * Shortcut that loads a URL into an ImageView through ImageLoader.display.
 */
package com.jalvadex.base.ui.image;

import android.content.Context;
import android.widget.ImageView;

public class ImageUtil {

	public static void display(Context context, String url, ImageView view) {
		ImageLoader.display(context, url, view);
	}
}
