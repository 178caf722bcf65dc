package com.jalvadex.base;

import android.app.Application;
import android.content.Context;

import cn.drarito.framework.base.BaseFramework;
import cn.drarito.framework.base.thread.IThread;

/**
 * The community part's Application base: keeps the running application for code that has no context at
 * hand. The app's one Application, JalvadexApplication, extends it.
 */
public class BaseApplication extends Application {
	private static BaseApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// The framework's image loader downloads on IThread's pool.
		BaseFramework.init(this, getPackageName());
		IThread.initThreadPool(3);
	}

	/** The running application. */
	public static Context getContext() {
		return instance;
	}
}
