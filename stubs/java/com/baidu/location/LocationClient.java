// Stand-in for the Baidu location SDK's client: start() reports one network fix of a fixed place on the main thread;
// stop() drops a fix not yet reported.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	/** The place every fix reports. */
	public static final BDLocation PLACE = new BDLocation(BDLocation.TypeNetWorkLocation, "广东省深圳市南山区科技园", 22.540, 113.934);

	private final Handler handler = new Handler(Looper.getMainLooper());
	private BDLocationListener listener;
	private Runnable fix;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		this.listener = listener;
	}

	public void start() {
		handler.post(fix = new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onReceiveLocation(PLACE);
				}
			}
		});
	}

	public void stop() {
		handler.removeCallbacks(fix);
	}
}
