/*
 * Holds the current user's profile fields for display. The setters store values unchanged; only
 * getNickName alters what it returns, replacing a missing name with a fixed default. Both time
 * fields are Strings that are never parsed here.
 */
package com.jd.jalvadex.base.task.me.model;

import android.text.TextUtils;

import com.jalvadex.base.model.SDBEntity;

public class MyUserInfo extends SDBEntity {
    /**
     * An int with no constants here; unset it reads as 0.
     */
    private int sex;
    private String createdTime;
    private String nickName;
    private int property;
    private String headUrl;
    private String uin;

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    // falls back to a default display name when none is set
    public String getNickName() {
        // TextUtils.isEmpty is true only for null or a zero-length string, so null or "" yields
        // the default while " " is returned as is; thus this getter never returns null or "",
        // though the stored field can still hold either.
        return TextUtils.isEmpty(this.nickName) ? "拍拍用户" : this.nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getProperty() {
        return property;
    }

    public void setProperty(int property) {
        this.property = property;
    }

    public String getUin() {
        return uin;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    /**
     * Declared after the methods but an ordinary instance field like the others, held as a String
     * with no parsing.
     */
    private String lastModTime;

    public String getLastModTime() {
        return lastModTime;
    }

    public void setLastModTime(String lastModTime) {
        this.lastModTime = lastModTime;
    }
}
