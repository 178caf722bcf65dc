/*
 * Converts density-independent pixels to screen pixels.
 */
package com.jalvadex.base.util;

import android.content.Context;

public class DensityUtil {

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before truncation rounds positive results; e.g. 3 dp at density 1.5 is 4.5,
		// giving 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dpToPx(Context context, float dp) {
		return dip2px(context, dp);
	}
}
