package com.jalvadex.base.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class ScreenUtil {

	/** Screen size in px; swap gives it as (height, width). */
	public static Point getScreenSize(Context context, boolean swap) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return swap ? new Point(dm.heightPixels, dm.widthPixels) : new Point(dm.widthPixels, dm.heightPixels);
	}
}
