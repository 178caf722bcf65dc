/*
 * Reads login values kept in the LOGIN_INFO preferences: one named entry from the comma-separated
 * login_cookies string, the wid entry, and a GTK number computed from the skey cookie by a
 * shift-and-add hash. A missing preference or cookie yields an empty string, not null.
 */
package com.jd.jalvadex.login;

import android.content.Context;
import android.text.TextUtils;

import org.jetbrains.annotations.NotNull;

public class UserInfoUtils {
    public static String getValueFromCookie(@NotNull Context context, @NotNull String key) {
        // Splits on commas only, without trimming, so an entry such as " skey=x" does not match.
        // The first match wins, and for key "skey", "uin=o1,skey=abc" gives "abc".
        String[] cookies = context.getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE).getString("login_cookies", "").split(",");
        String skey = "";
        for (String cookie : cookies) {
            if (cookie.startsWith(key + "=")) {
                skey = cookie.substring(key.length() + 1);
                break;
            }
        }
        return skey;
    }

    public static String generateGTK(@NotNull Context context) {

        return generateGTK(getValueFromCookie(context, "skey"));
    }

    public static String generateGTK(@NotNull String skey) {
        int hash = 5381;
        // A missing or empty skey returns an empty string instead of the hash of nothing.
        if (TextUtils.isEmpty(skey)) {
            return "";
        }
        int len = skey.length();
        for (int i = 0; i < len; i++) {
            // Adding hash << 5 to hash is hash * 33, wrapping on int overflow. For "ab":
            // 5381*33+97 = 177670, then 177670*33+98 = 5863208.
            hash += (hash << 5) + skey.codePointAt(i);
        }
        // Clears the sign bit, so the decimal string is never negative even after overflow.
        hash = hash & 0x7fffffff;
        return hash + "";
    }

    public static String getWid(Context context) {
        return getUin(context);
    }

    public static String getUin(Context context) {
        return context.getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE).getString("wid", "");
    }
}
