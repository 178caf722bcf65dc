package com.jd.jalvadex.utils;

import android.content.Context;

import com.jd.jalvadex.common.DisplayTool;

/**
 * Screen unit conversion of the auction screens; the same conversion as the app's DisplayTool.
 */
public class DisplayUtils {

	private DisplayUtils() {
	}

	/** dp to pixels for the context's screen. */
	public static int dip2px(Context context, int dpValue) {
		return DisplayTool.dp2px(context, dpValue);
	}
}
