package com.jd.jalvadex.utils;

import android.content.Context;
import android.text.TextUtils;

import com.jd.jalvadex.entities.AdvertiseDomain;

/**
 * Checks of the start-screen ads.
 */
public class ADUtils {

	private static ADUtils instance;

	private ADUtils() {
	}

	/** One checker for the whole app; the context is not kept. */
	public static synchronized ADUtils getInstance(Context context) {
		if (instance == null) {
			instance = new ADUtils();
		}
		return instance;
	}

	/**
	 * An ad can be shown when it has an image and the current time lies within its start and end
	 * time to the second (the day check alone is DateUtils.todayAmongDays). The current time is the
	 * server's when known, else the device's.
	 */
	public boolean ADValidate(AdvertiseDomain ad) {
		if (ad == null || TextUtils.isEmpty(ad.getImg())) {
			return false;
		}
		return DateUtils.nowAmong(ad.getStart_time(), ad.getEnd_time());
	}
}
