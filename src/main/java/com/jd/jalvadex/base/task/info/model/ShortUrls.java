/*
 * Carries nine independent String values, each behind a plain getter and setter, on top of
 * BaseModel. No field has a default or a check, so any value never set reads back as null. The
 * class adds nothing beyond storing and returning what it is given.
 */
package com.jd.jalvadex.base.task.info.model;

import com.jalvadex.base.model.BaseModel;

public class ShortUrls extends BaseModel {
    /**
     * All nine fields start as null and change only through their own setter; none is derived from
     * or copied into another.
     */
    private String pos_default;
    private String pos_microblog;
    private String pos_mobilemsg;
    private String pos_qq;
    private String pos_qqgroup;
    private String pos_qqzone;
    private String pos_shop;
    private String pos_wx;
    private String pos_wxfriendcircle;

    /**
     * Getters return the stored reference unchanged, with no fallback to pos_default when a more
     * specific field is null.
     */
    public String getPos_default() {
        return this.pos_default;
    }

    public void setPos_default(String pos_default) {
        this.pos_default = pos_default;
    }

    public String getPos_microblog() {
        return this.pos_microblog;
    }

    public void setPos_microblog(String pos_microblog) {
        this.pos_microblog = pos_microblog;
    }

    public String getPos_mobilemsg() {
        return this.pos_mobilemsg;
    }

    public void setPos_mobilemsg(String pos_mobilemsg) {
        this.pos_mobilemsg = pos_mobilemsg;
    }

    public String getPos_qq() {
        return this.pos_qq;
    }

    public void setPos_qq(String pos_qq) {
        this.pos_qq = pos_qq;
    }

    public String getPos_qqgroup() {
        return this.pos_qqgroup;
    }

    public void setPos_qqgroup(String pos_qqgroup) {
        this.pos_qqgroup = pos_qqgroup;
    }

    public String getPos_qqzone() {
        return this.pos_qqzone;
    }

    public void setPos_qqzone(String pos_qqzone) {
        this.pos_qqzone = pos_qqzone;
    }

    public String getPos_shop() {
        return this.pos_shop;
    }

    public void setPos_shop(String pos_shop) {
        this.pos_shop = pos_shop;
    }

    public String getPos_wx() {
        return this.pos_wx;
    }

    public void setPos_wx(String pos_wx) {
        this.pos_wx = pos_wx;
    }

    public String getPos_wxfriendcircle() {
        return this.pos_wxfriendcircle;
    }

    public void setPos_wxfriendcircle(String pos_wxfriendcircle) {
        this.pos_wxfriendcircle = pos_wxfriendcircle;
    }
}
