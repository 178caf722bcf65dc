/*
 * Reads the display's width and height in pixels from the display metrics of the context's
 * resources.
 */
package com.jd.jalvadex.ui.photopicker.util;

import android.content.Context;

/** Screen sizes in pixels. */
public class PickerUtils {
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
