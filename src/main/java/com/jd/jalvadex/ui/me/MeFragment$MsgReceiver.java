package com.jd.jalvadex.ui.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// 消息广播
public class MeFragment$MsgReceiver extends BroadcastReceiver {
    /**
     * Holds a strong reference to the fragment for as long as the receiver stays registered.
     */
    final MeFragment fragment;

    /** The instance the manifest declares; its broadcasts come to MeFragment's own instance. */
    public MeFragment$MsgReceiver() {
        this(null);
    }

    public MeFragment$MsgReceiver(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Every matching broadcast starts a new unread-count request. The intent content is not
        // read.
        fragment.loadUnreadCount();
    }
}
