/*
 * Handles callbacks from a push-messaging SDK: every callback but one only logs, while a text
 * message is turned into a local system notification. onTextMessage picks a title and hands the
 * raw custom-content JSON to initNotification. That method parses the JSON to choose which screen
 * a tap opens, publishes the unread count on the event bus and to the launcher badge, and then
 * posts the notification. A static counter gives each notification a new id, so a new one does not
 * replace an older one still on screen.
 */
package com.jd.jalvadex.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.jd.jalvadex.R;
import com.jd.jalvadex.entities.CustomContent;
import com.jd.jalvadex.entities.PushMessageNum;
import com.jd.jalvadex.module.itemdetail.ItemDetailActivity;
import com.jd.jalvadex.module.launch.HtmlActivity;
import com.jd.jalvadex.module.launch.WelcomeActivity;
import com.jd.jalvadex.module.member.InterestedActivity;
import com.jd.jalvadex.utils.JsonTools;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import de.greenrobot.event.EventBus;

import java.util.Random;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class MessageReceiver extends XGPushBaseReceiver {

    private Notification notification;

    /**
     * Shared by every receiver instance in the process and incremented before each notify, so the
     * first notification posted gets id 2 and later ones 3, 4 and so on.
     */
    private static int ID = 1;

    private static int MsgCount = 0;

    private NotificationManager mNotification;

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        Log.i("MessageReceiver", "onDeleteTagResult");
    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult clickedResult) {
        Log.i("MessageReceiver", "onNotifactionClickedResult");
    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult showedResult) {
        Log.i("MessageReceiver", "onNotifactionShowedResult");
    }

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult registerResult) {
        Log.i("MessageReceiver", "onRegisterResult");
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        Log.i("MessageReceiver", "onSetTagResult");
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage textMessage) {
        Log.i("MessageReceiver", "onTextMessage");

        String show = textMessage.toString();
        Log.i("MessageReceiver", show);

        // Without a context there is no way to reach resources or the notification service, so
        // nothing is shown.
        if (context == null || textMessage == null) {
            return;
        }

        String title = textMessage.getTitle();
        String msg = textMessage.getContent();
        String customData = textMessage.getCustomContent();

        // A null or empty title falls back to the app name, so the notification always has a
        // heading and ticker text.
        if (TextUtils.isEmpty(title)) {
            title = context.getResources().getString(R.string.app_name);
        }

        CustomContent customContent = JsonTools.getCollFromJson(customData, CustomContent.class);

        // The raw string is passed on rather than the parsed object, and initNotification parses
        // it again itself.
        initNotification(context, title, msg, customData);
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        Log.i("MessageReceiver", "onUnregisterResult");
    }

    @SuppressWarnings("unchecked")
    public void initNotification(Context context, String title, String msg, String customContent) {
        // 1.获取NotificationManager
        String ns = Context.NOTIFICATION_SERVICE;
        mNotification = (NotificationManager) context.getSystemService(ns);

        // 2.实例化一条通知，指定图标、概要、时间
        notification = new Notification();
        notification.icon = R.mipmap.ic_launcher;
        ID++;
        long when = System.currentTimeMillis();

        Intent intent = new Intent();
        // Starting an activity from a context that is not an activity requires a new task, which
        // is the case when the notification is tapped.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!TextUtils.isEmpty(customContent)) {
            try {
                // getInt, getString and getJSONObject throw JSONException when a key is missing,
                // so a payload lacking eventType, msgCount or pushId lands in the catch and opens
                // WelcomeActivity.
                JSONObject jsonObject = new JSONObject(customContent);
                int eventType = jsonObject.getInt("eventType");
                int msgCount = jsonObject.getInt("msgCount");
                String pushId = jsonObject.getString("pushId");
                intent.putExtra("pushId", pushId);

                // The count is published and the badge updated before eventParam is read, so a
                // payload missing only eventParam still updates both. A count of zero or less
                // clears the badge.
                EventBus.getDefault().post(new PushMessageNum(msgCount));
                if (msgCount > 0) {
                    ShortcutBadger.applyCount(context, msgCount);
                } else {
                    ShortcutBadger.removeCount(context);
                }

                JSONObject eventParam = jsonObject.getJSONObject("eventParam");
                // For example, eventType 2 with des "goodDetailPage" opens ItemDetailActivity with
                // the paimaiId value under the extra "itemId".
                if (eventType == 1) {
                    String url = eventParam.getString("url");
                    intent.putExtra("url", url);
                    intent.setClass(context, HtmlActivity.class);
                } else if (eventType == 2) {
                    String des = eventParam.getString("des");
                    if (des.equals("goodDetailPage")) {
                        String paimaiId = eventParam.getString("paimaiId");
                        intent.putExtra("itemId", paimaiId);
                        intent.setClass(context, ItemDetailActivity.class);
                    } else if (des.equals("interestedPage")) {
                        intent.setClass(context, InterestedActivity.class);
                    }
                }
            } catch (JSONException e) {
                intent.setClass(context, WelcomeActivity.class);
            }
        } else {
            intent.setClass(context, WelcomeActivity.class);
        }

        // An unknown eventType or des leaves no target class set, so the tap opens WelcomeActivity
        // instead of doing nothing.
        if (intent.getComponent() == null) {
            intent.setClass(context, WelcomeActivity.class);
        }

        // With flags 0, a PendingIntent matching an earlier one would be returned with the old
        // extras. A random request code from 0 to 999999 keeps each notification's url, itemId and
        // pushId separate.
        int random = new Random().nextInt(1000000);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, random, intent, 0);

        // The builder creates a new Notification that replaces the one made above, carrying the
        // title, text, ticker, time and tap intent.
        notification = new NotificationCompat.Builder(context).setContentTitle(title).setContentText(msg)
                .setSmallIcon(R.mipmap.ic_launcher).setTicker(title).setWhen(when).setContentIntent(pendingIntent)
                .build();
        // 3.点击后自动取消通知
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // 4.把通知告知notificationManager
        mNotification.notify(ID, notification);

    }

}
