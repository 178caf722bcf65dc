/*
 * Wraps a location client built on the application context. Callers register their listener, then
 * start and stop the client through getLocationClient.
 */
package com.jd.jalvadex.ui.location;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * Finds where the device is: getLocationClient().start() reports a fix to the listener.
 */
public class LocationHelper {
	LocationClient locationClient;
	int locationMode;

	public LocationHelper(Context context) {
		// The application context is used, so the client does not hold on to the activity that
		// made it.
		locationClient = new LocationClient(context.getApplicationContext());
	}

	public void setLocationListener(BDLocationListener listener) {
		locationClient.registerLocationListener(listener);
	}

	public void setLocationMode(int mode) {
		locationMode = mode;
	}

	public LocationClient getLocationClient() {
		return locationClient;
	}
}
