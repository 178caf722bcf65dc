/*
 * Starts and stops an otherwise empty service by explicit intent and shares a SharedPreferences
 * file name and key as constants. Its lifecycle methods keep the default behaviour, and onBind
 * returns null.
 */
package com.jd.jalvadex.module.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * 启动图服务
 */
public class StartImageService extends Service {

    public static final String SHAREDPREFERENCES = "startImage";
    public static final String SHAREDPREFERENCES_KEY = "start";

    public static void launch(Context context) {
        Intent mIntent = new Intent(context, StartImageService.class);
        context.startService(mIntent);
    }

    public static void launchStopService(Context context) {
        Intent mIntent = new Intent(context, StartImageService.class);
        context.stopService(mIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
