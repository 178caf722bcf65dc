/*
 * Hosts the photo-crop screen, whose content fragment is a new CropImageFragment. It forwards its
 * own create, start, stop and destroy events to registered listener objects, in the order they
 * were added, after the matching super call. The static cropping flag is returned by adjustPadding
 * and is set by the fragment when a crop begins. Pressing back opens a confirmation dialog instead
 * of closing the screen directly.
 */
package com.jd.jalvadex.ui.photopicker;

import android.os.Bundle;

import com.jd.jalvadex.ui.common.ActionBarSupportActivity;
import com.jd.jalvadex.ui.common.BaseFragment;
import com.jalvadex.base.ui.dialog.ConfirmDialog;

import java.util.ArrayList;

public class CropImageActivity extends ActionBarSupportActivity {
    /**
     * Static, so every instance shares it; performCrop returns early while it is true and sets it
     * to true before decoding.
     */
    public static boolean cropping = false;

    private final ArrayList<LifecycleCallbacks> lifecycleCallbacks = new ArrayList<>();

    /**
     * The contains() check ignores a listener that is already registered, so each one is notified
     * only once per event.
     */
    public void addLifecycleCallback(LifecycleCallbacks callbacks) {
        if (!lifecycleCallbacks.contains(callbacks)) {
            lifecycleCallbacks.add(callbacks);
        }
    }

    public void removeLifecycleCallback(LifecycleCallbacks callbacks) {
        lifecycleCallbacks.remove(callbacks);
    }

    @Override protected void onStart() {
        super.onStart();

        for (LifecycleCallbacks callbacks : lifecycleCallbacks) {
            callbacks.onStart(this);
        }
    }

    @Override protected void onStop() {
        super.onStop();

        for (LifecycleCallbacks callbacks : lifecycleCallbacks) {
            callbacks.onStop(this);
        }
    }

    @Override protected BaseFragment createContentFragment() {
        return new CropImageFragment();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        for (LifecycleCallbacks callbacks : lifecycleCallbacks) {
            callbacks.onCreate(this);
        }
    }

    /**
     * Returning false stops the search key from opening a search on this screen.
     */
    @Override public boolean onSearchRequested() {
        return false;
    }

    @Override protected void onDestroy() {
        super.onDestroy();

        for (LifecycleCallbacks callbacks : lifecycleCallbacks) {
            callbacks.onDestroy(this);
        }
    }

    public boolean adjustPadding() {
        return cropping;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back only opens the dialog; whether the screen closes is left to
        // the dialog's listener.
        new ConfirmDialog(context).setMessageText("您要放弃剪切图片吗？").setCancelText("不，我再想想")
                .setDialogListener(new DiscardDialogListener(this)).show();
    }

}
