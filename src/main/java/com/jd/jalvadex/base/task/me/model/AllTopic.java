/*
 * Holds one topic's data in nine fields, each with a getter and setter, on top of BaseModel. Flags
 * and counters such as status, dynamic, isFocused and hasInfo are plain ints with no range check.
 * The time is kept as a String, so nothing here parses or formats it.
 */
package com.jd.jalvadex.base.task.me.model;

import com.jalvadex.base.model.BaseModel;

public class AllTopic extends BaseModel {
    /**
     * Stored as a long, while its setter takes an int.
     */
    private long tid;

    private String title;

    private String logo;

    private int status;

    private int dynamic;

    private String lastinfo;

    private String time;

    private int isFocused;

    private int hasInfo;

    public long getTid() {
        return tid;
    }

    /**
     * The int argument is widened to long on assignment, so getTid returns the same numeric value.
     */
    public void setTid(int tid) {
        this.tid = tid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDynamic() {
        return dynamic;
    }

    public void setDynamic(int dynamic) {
        this.dynamic = dynamic;
    }

    public String getLastinfo() {
        return lastinfo;
    }

    public void setLastinfo(String lastinfo) {
        this.lastinfo = lastinfo;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getIsFocused() {
        return isFocused;
    }

    public void setIsFocused(int isFocused) {
        this.isFocused = isFocused;
    }

    public int getHasInfo() {
        return hasInfo;
    }

    public void setHasInfo(int hasInfo) {
        this.hasInfo = hasInfo;
    }

}
