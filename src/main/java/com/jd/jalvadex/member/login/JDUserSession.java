/*
 * Holds the nickname, picture URL and wid of a logged-in user. The constructor loads all three
 * from the private "com.jd.jalvadex.user" preferences, and saveJDUserSession writes them back and
 * sets "current_platform" to "JD" in the default preferences. Setters change only the in-memory
 * fields, so nothing reaches disk until save is called.
 */
package com.jd.jalvadex.member.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.Serializable;

/**
 * Login profile for the JD platform, backed by the "com.jd.jalvadex.user" preferences file.
 */
public class JDUserSession  implements Serializable {

    public String getWid() {
        return wid;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Transient like context, so a deserialized instance has both null; only an instance built by
     * the constructor can save.
     */
    private transient SharedPreferences sharedPreferences;

    private transient Context context;

    private String nickName;

    private String imageUrl;

    private String wid;

    public JDUserSession(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences("com.jd.jalvadex.user", Context.MODE_PRIVATE);
        // Missing keys default to an empty string, so a fresh install yields three empty fields
        // rather than null.
        nickName = sharedPreferences.getString("nickname","");
        imageUrl = sharedPreferences.getString("user_pic","");
        wid = sharedPreferences.getString("user_wid","");
    }

    public void saveJDUserSession() {

        sharedPreferences.edit().putString("nickname", nickName).commit();
        sharedPreferences.edit().putString("user_pic", imageUrl).commit();
        sharedPreferences.edit().putString("user_wid", wid).commit();

        // 记录当前平台为京东
        PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit()
                .putString("current_platform",
                        "JD").commit();
    }
}
