/*
 * Reads the display width in pixels from the display metrics of the context's resources.
 */
package com.jd.jalvadex.ui.photopicker.util;

import android.content.Context;

/** Screen width in pixels. */
public class ScreenUtil {
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
