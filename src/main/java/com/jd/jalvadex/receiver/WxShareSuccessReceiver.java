/*
 * Passes a share-success signal from the static sendBroadcast to the listener given to an
 * instance. Register the instance before the broadcast is sent, then unRegister it with the same
 * context; Android throws if unregisterReceiver is called for a receiver that is not registered.
 * TAG serves as both the intent action and the extra key, and sendBroadcast limits delivery to
 * this app's package.
 */
package com.jd.jalvadex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.UUID;

/**
 *   微信分享成功广播接收器
 */
public class WxShareSuccessReceiver extends BroadcastReceiver {

    public static final String TAG = "com.jd.jalvadex.wxshare.success";
    /**
     * This value is generated once each time the class is loaded. onReceive drops any intent whose
     * extra does not match it, so only broadcasts sent from the same process reach the listener.
     */
    private static final String PROCESS_TOKEN = UUID.randomUUID().toString();
    private ReceiverListener listener;

    public WxShareSuccessReceiver(ReceiverListener listener) {
        this.listener = listener;
    }

    public void register(Context context) {
        IntentFilter intentFilter = new IntentFilter(TAG);
        context.registerReceiver(this, intentFilter);
    }

    public void unRegister(Context context) {
        context.unregisterReceiver(this);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !PROCESS_TOKEN.equals(intent.getStringExtra(TAG))) {
            return;
        }
        if (listener != null) {
            listener.onReceive(context, intent);
        }
    }

    public static void sendBroadcast(Context context) {
        Intent intent = new Intent(TAG);
        intent.setPackage(context.getPackageName());
        intent.putExtra(TAG, PROCESS_TOKEN);
        context.sendBroadcast(intent);
    }

    public interface ReceiverListener {
        void onReceive(Context context, Intent intent);
    }


}
