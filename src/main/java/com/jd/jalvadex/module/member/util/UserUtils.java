package com.jd.jalvadex.module.member.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jd.jalvadex.entities.UserInfo;

/**
 * The logged-in user's profile, kept as JSON in the app's preferences.
 */
public class UserUtils {

    private static final String PREFS = "auction_user";
    private static final String KEY_USER_INFO = "userInfo";

    private UserUtils() {
    }

    /** The stored profile, or null when none is stored. */
    public static UserInfo getUserInfo(Context context) {
        String json = prefs(context).getString(KEY_USER_INFO, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, UserInfo.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Stores the profile, replacing the one before; null removes it. */
    public static void saveUserInfo(Context context, UserInfo userInfo) {
        if (userInfo == null) {
            clearUserInfo(context);
        } else {
            prefs(context).edit().putString(KEY_USER_INFO, new Gson().toJson(userInfo)).commit();
        }
    }

    public static void clearUserInfo(Context context) {
        prefs(context).edit().remove(KEY_USER_INFO).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
