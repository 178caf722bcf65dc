/*
 * Holds one listed item record whose keys match the sample in the comment below; the setters store
 * values unchanged and the getters return them, with no checks or conversions.
 */
package com.jd.jalvadex.base.task.me.model;

import com.jalvadex.base.model.SDBEntity;

public class BabyItem extends SDBEntity {
    //{"addfavtime":,"itemid":,"itemurl":,"itemlogo":,"title":,
    // "price":,"favorheat":,"salenum":}
    private long addfavtime;
    /**
     * The item id is a String even though the counters are numeric, so ids are compared as text,
     * not as numbers.
     */
    private String itemid;
    private String itemurl;
    private String itemlogo;
    private String title;
    /**
     * A whole number in a long; any fractional part of a price has to be encoded in this integer
     * by whoever sets it, since nothing here divides or formats it.
     */
    private long price;
    private int favorheat;
    private long salenum;

    public long getAddfavtime() {
        return addfavtime;
    }

    public void setAddfavtime(long addfavtime) {
        this.addfavtime = addfavtime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public String getItemlogo() {
        return itemlogo;
    }

    public void setItemlogo(String itemlogo) {
        this.itemlogo = itemlogo;
    }

    public String getItemurl() {
        return itemurl;
    }

    public void setItemurl(String itemurl) {
        this.itemurl = itemurl;
    }

    public int getFavorheat() {
        return favorheat;
    }

    public void setFavorheat(int favorheat) {
        this.favorheat = favorheat;
    }

    public long getSalenum() {
        return salenum;
    }

    public void setSalenum(long salenum) {
        this.salenum = salenum;
    }

    public String getItemid() {
        return itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }
}
