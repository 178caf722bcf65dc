package com.jd.jalvadex.app;

import com.jd.jalvadex.core.network.FinalRequest;

/**
 * The app as each test starts it (robolectric.properties): as in a new process, its request layer holds no token,
 * cookie or request that an earlier test left in the JVM.
 */
public class TestJalvadexApplication extends JalvadexApplication {
	@Override
	public void onCreate() {
		FinalRequest.getParams().clear();
		FinalRequest.getCookieStore().clear();
		FinalRequest.getRequestQueue().clear();
		super.onCreate();
	}
}
