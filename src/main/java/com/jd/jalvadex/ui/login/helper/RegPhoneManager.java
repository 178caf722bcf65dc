package com.jd.jalvadex.ui.login.helper;

import android.content.Context;

import com.jd.jalvadex.ui.login.RegNewCallback;
import com.jd.jalvadex.ui.login.model.PhoneRegMode;

/**
 * Opens the phone screen, to register (reg) or to reset a password, through the caller's callback.
 */
public class RegPhoneManager {

    public static void open(Context context, RegNewCallback callback, boolean reg) {
        callback.open(reg ? PhoneRegMode.Reg : PhoneRegMode.Reset);
    }

    /** Nothing is held between calls. */
    public static void release() {
    }
}
