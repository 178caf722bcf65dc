/*
 * Converts dp to pixels; both methods return whatever the imported
 * com.jalvadex.base.util.DensityUtil.dip2px gives for the same dp, not this package's DensityUtil.
 */
package com.jd.jalvadex.base.util;

import android.content.Context;

import com.jalvadex.base.util.DensityUtil;

public class DisplayUtil {

	public static int dip2px(Context context, float dp) {
		return DensityUtil.dip2px(context, dp);
	}

	public static int dipToPx(Context context, float dp) {
		return DensityUtil.dip2px(context, dp);
	}
}
