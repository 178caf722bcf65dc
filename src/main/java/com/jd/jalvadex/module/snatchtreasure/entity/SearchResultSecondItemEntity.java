package com.jd.jalvadex.module.snatchtreasure.entity;

/**
 * An auction item of the auction lists: id, title, picture, prices, publish type ("0" bidding, "5"
 * fixed price), auction status ("0" not started, "1" running), start and end time in seconds, bid
 * count and the user's follow ("0"/"1") and start-reminder ("1" set) state.
 */
public class SearchResultSecondItemEntity {

    private String id;
    private String title;
    private String productImage;
    private String jdPrice;
    private String trxPrice;
    private String onePrice;
    private String publishType;
    private String paimaiStatus;
    private long startTimeLong;
    public long endTimeLong;
    private int bidCount;
    private String isInterest;
    private String isRemind;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getProductImage() {
        return productImage;
    }

    public String getJdPrice() {
        return jdPrice;
    }

    public String getTrxPrice() {
        return trxPrice;
    }

    public String getOnePrice() {
        return onePrice;
    }

    public String getPublishType() {
        return publishType;
    }

    public String getPaimaiStatus() {
        return paimaiStatus;
    }

    public void setPaimaiStatus(String paimaiStatus) {
        this.paimaiStatus = paimaiStatus;
    }

    public long getStartTimeLong() {
        return startTimeLong;
    }

    public long getEndTimeLong() {
        return endTimeLong;
    }

    public int getBidCount() {
        return bidCount;
    }

    public String getIsInterest() {
        return isInterest;
    }

    public void setIsInterest(String isInterest) {
        this.isInterest = isInterest;
    }

    public String getIsRemind() {
        return isRemind;
    }

    public void setIsRemind(String isRemind) {
        this.isRemind = isRemind;
    }
}
