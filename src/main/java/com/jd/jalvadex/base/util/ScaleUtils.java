package com.jd.jalvadex.base.util;

public class ScaleUtils {

	/** The largest scale at which a width x height box fits in maxWidth x maxHeight. */
	public static float getFitScale(int maxWidth, int maxHeight, int width, int height) {
		return Math.min((float) maxWidth / width, (float) maxHeight / height);
	}
}
