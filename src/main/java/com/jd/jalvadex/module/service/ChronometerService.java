/*
 * Runs a started service that keeps a clock counter ticking and publishes it to DateUtils. launch
 * passes the starting value as an intent extra; onStartCommand stores it under the service lock
 * and makes sure a single-thread scheduler exists. The scheduler adds one each second and hands
 * the value to DateUtils.setServiceTimer. A static reference to the running instance lets
 * stopService stop it from anywhere.
 */
package com.jd.jalvadex.module.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.jd.jalvadex.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ChronometerService extends Service {
    long currentTimer;
    /**
     * Set in onCreate and cleared in onDestroy only if it still points to this instance.
     */
    static ChronometerService service = null;
    ScheduledExecutorService scheduledExecutorService;
    long currentTime;

    public static void launch(Context context, long currentTime) {
        Intent mIntent = new Intent(context, ChronometerService.class);
        mIntent.putExtra("currentTime", currentTime);
        context.startService(mIntent);
    }

    public static void stopService() {
        if (service != null)
            service.stopSelf();
    }


    @Override
    public void onCreate() {
        service = this;
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {

            try {
                // Without the extra, the counter starts from the current time in seconds, which
                // matches the one-per-second tick.
                long newTime = intent.getLongExtra("currentTime", System.currentTimeMillis() / 1000);
                synchronized (this) {
                    currentTime = newTime;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A second start only resets the counter, because startAd keeps an existing scheduler
            // running.
            startAd();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Formats a millisecond value as HH:mm:ss in the device's default time zone.
     */
    public static String FormatMiss(long data) {
        SimpleDateFormat f = new SimpleDateFormat("HH:mm:ss");
        Date d = new Date(data);
        String dateString = f.format(d);
        return dateString;
    }

    @Override
    public void onDestroy() {
        if (scheduledExecutorService != null) {
            // shutdownNow stops the ticking task.
            scheduledExecutorService.shutdownNow();
            scheduledExecutorService = null;
        }
        if (service == this)
            service = null;
        super.onDestroy();
    }

    private void startAd() {
        if (scheduledExecutorService == null || scheduledExecutorService.isShutdown()) {
            scheduledExecutorService = Executors.newScheduledThreadPool(1);
            scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 0, 1000, TimeUnit.MILLISECONDS);
        }
    }

    class ScrollTask implements Runnable {

        @Override
        public void run() {
            try {
                // The increment and the copy share the lock onStartCommand uses, so a newly
                // received time is not overwritten by a tick in progress.
                synchronized (ChronometerService.this) {
                    currentTime = currentTime + 1;
                    currentTimer = currentTime;
                }
                DateUtils.setServiceTimer(currentTimer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


}
