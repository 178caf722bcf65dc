/*
 * Keeps DateUtils' server time advancing while an activity is bound to this service. launch sets
 * the time immediately and binds with BIND_AUTO_CREATE. onCreate posts the first message; each
 * handled message adds one to the stored time and reposts itself after one second. onDestroy
 * removes the pending message, which ends the loop.
 */
package com.jd.jalvadex.module.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.jd.jalvadex.module.home.HomeFragment;
import com.jd.jalvadex.utils.DateUtils;

/**
 * 服务器时间
 */
public class ChronometerServiceImp extends Service{
    private static final String TAG = ChronometerServiceImp.class.getSimpleName();

    /**
     * POST_MESSAGE_DELAY is the message code; TIME_INTERVAL is the tick period in milliseconds.
     */
    private final int POST_MESSAGE_DELAY = 0;
    private final int TIME_INTERVAL = 1000;

    HomeFragment.MyHandler handler = new HomeFragment.MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case POST_MESSAGE_DELAY:
                    DateUtils.setServiceTime(DateUtils.getServiceTime() + 1);
                    handler.sendEmptyMessageDelayed(POST_MESSAGE_DELAY,TIME_INTERVAL);
                    break;
            }
        }
    };
    /**
     * Returns null if the activity is null, otherwise the same connection, which the caller keeps
     * for unBindServer; a failed bind is only printed.
     */
    public static ServiceConnection launch (Activity context, long currentTime,ServiceConnection serviceConnection) {
        if (context == null) {
            serviceConnection = null;
        } else {
            Intent mIntent = new Intent(context, ChronometerServiceImp.class);
            mIntent.putExtra("currentTime", currentTime);
            //当前时间
            DateUtils.setServiceTime(currentTime);
            try{
                context.bindService(mIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return serviceConnection;
    }

    public static void unBindServer(Activity context, ServiceConnection serviceConnection){
        // A null activity or connection makes this a no-op.
        if (context == null || serviceConnection == null) {
            return;
        } else {
            context.unbindService(serviceConnection);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG,"onBind");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler.sendEmptyMessage(POST_MESSAGE_DELAY);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG,"onDestroy");
        handler.removeMessages(POST_MESSAGE_DELAY);
        super.onDestroy();
    }
}
