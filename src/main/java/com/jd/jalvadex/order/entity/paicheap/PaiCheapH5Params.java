/*
 * Plain set of string parameters with no logic; every field starts null except bid, which starts
 * as "0", and sid, which starts non-null.
 */
package com.jd.jalvadex.order.entity.paicheap;

public class PaiCheapH5Params {

    /**
     * 团购编号
     */
    public String groupnum = null;
    /**
     * 活动编号
     */
    public String activenum = null;
    /**
     * 是否有交保金
     */
    public String isJBT = null;

    public String speak = null;

    public String isdav = null;

    public String tuan = null;

    public String gid = null;

    public String itemid = null;

    public String uin = null;

    public String commlist = null;

    public String isCanEdit = null;

    /**
     * 分享来源：1微信、2朋友圈、4QQ好友、3QQ空间、5新浪微博
     */
    public String bid = "0";

    /**
     * 关键字来源：各渠道的关键字
     */
    public String sid = "";

}
