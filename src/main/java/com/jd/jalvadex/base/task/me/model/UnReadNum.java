/*
 * Holds three unread counts as independent ints with no arithmetic among them.
 */
package com.jd.jalvadex.base.task.me.model;

import com.jalvadex.base.model.SDBEntity;

/**
 * {
 * totalcount: 10,
 * usercount: 5,
 * syscount: 5,
 * }
 */
public class UnReadNum extends SDBEntity {
    /**
     * Not recomputed from usercount and syscount; the sample's 10 = 5 + 5 holds only when the
     * values set agree, and an unset count reads as 0.
     */
    private int totalcount;
    private int usercount;
    private int syscount;

    public void setTotalcount(int totalcount) {
        this.totalcount = totalcount;
    }

    public void setUsercount(int usercount) {
        this.usercount = usercount;
    }

    public void setSyscount(int syscount) {
        this.syscount = syscount;
    }

    public int getTotalcount() {
        return totalcount;
    }

    public int getUsercount() {
        return usercount;
    }

    public int getSyscount() {
        return syscount;
    }
}
