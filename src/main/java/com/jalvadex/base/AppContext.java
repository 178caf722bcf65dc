package com.jalvadex.base;

import android.content.Context;

/** The application context for code that outlives a screen. */
public class AppContext {

	public static Context getInstance() {
		return BaseApplication.getContext();
	}

	public static Context get() {
		return BaseApplication.getContext();
	}
}
