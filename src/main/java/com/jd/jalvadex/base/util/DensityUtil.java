package com.jd.jalvadex.base.util;

import android.content.Context;

import java.util.Random;

public class DensityUtil {
	private static final Random random = new Random();

	/** A random value from min up to (not including) max; min when the range is empty. */
	public static int inRange(int min, int max) {
		return max > min ? min + random.nextInt(max - min) : min;
	}

	public static int dp2px(Context context, float dp) {
		return com.jalvadex.base.util.DensityUtil.dip2px(context, dp);
	}
}
