package com.jd.jalvadex.utils.ui;

import android.content.res.Resources;

/**
 * Unit conversion against the system display, for code that has no context at hand.
 */
public class DPIUtil {

	private DPIUtil() {
	}

	/** dp to pixels at the system display density, rounded to the nearest pixel. */
	public static int dip2px(float dpValue) {
		float density = Resources.getSystem().getDisplayMetrics().density;
		return (int) (dpValue * density + 0.5f);
	}
}
