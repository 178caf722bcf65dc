/*
 * Product record whose fields are all strings that start empty rather than null, so prices, stock
 * and the start, end and now times arrive as text that callers must parse.
 */
package com.jd.jalvadex.home.entity;

import com.jd.jalvadex.base.BaseEntity;

public class GchoiceData extends BaseEntity {

    public String gsontitle = "";
    public String nowTime = "";
    public String areaEndTime = "";
    public String picUrl= "";
    public String itemName = "";
    public String url = "";
    public String areaStartTime = "";
    public String itemId = "";
    public String marketPrice = "";
    public String stock = "";
    public String picUrl2 = "";
    public String picUrl3 = "";
    public String price = "";
    public String shopId = "";
}
