package com.jalvadex.base.util;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtils {

	/** The device's ANDROID_ID, "" when there is none. */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}
}
