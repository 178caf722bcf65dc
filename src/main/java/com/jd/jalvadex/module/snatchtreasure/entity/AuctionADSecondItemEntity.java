package com.jd.jalvadex.module.snatchtreasure.entity;

/**
 * A special ad heading an auction list: picture, name, title, target page and the time it runs
 * ("yyyy-MM-dd HH:mm:ss"). showIng is set by the list when the ad runs today.
 */
public class AuctionADSecondItemEntity {

    private String img;
    private String ppms_itemName;
    private String title;
    private String url;
    private String start_time;
    private String end_time;
    private boolean showIng;

    public String getImg() {
        return img;
    }

    public String getPpms_itemName() {
        return ppms_itemName;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public boolean getShowIng() {
        return showIng;
    }

    public void setShowIng(boolean showIng) {
        this.showIng = showIng;
    }
}
