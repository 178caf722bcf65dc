/*
 * Holds one ordered item as plain fields, filled either from a server JSON object or by hand
 * through the setters, as ProductInfo12Activity.buyNow does for a single SKU. priceType and
 * orderPriceType have no setters, so only the JSON constructor can give them a value other than 0.
 */
package com.jd.jalvadex.order.entity;

import com.jd.jalvadex.base.BaseEntity;

import org.json.JSONObject;

/**
 * One item of a shop's order, with its price and the price type the order is made with.
 */
public class DealItemEntity extends BaseEntity {

    /**
     * Strings start empty rather than null, so an item built by hand returns empty text from any
     * getter whose setter it never called.
     */
    private String itemId = "";
    private String itemName = "";
    private String attr = "";
    private String mainLogo = "";
    private int num;
    /**
     * Boxed, so it stays null on an item built with the no-argument constructor until setPrice
     * runs. The JSON constructor always sets it, to 0 when the key is missing.
     */
    private Integer price;
    private int totalMoney;
    private int priceType;
    private int orderPriceType;

    public DealItemEntity() {
    }

    /**
     * A null object leaves the defaults. For a missing key, optString gives an empty string and
     * optInt gives 0.
     */
    public DealItemEntity(JSONObject obj) {
        if (obj != null) {
            itemId = obj.optString("itemId");
            itemName = obj.optString("itemName");
            attr = obj.optString("attr");
            mainLogo = obj.optString("mainLogo");
            num = obj.optInt("num");
            price = obj.optInt("price");
            totalMoney = obj.optInt("totalMoney");
            priceType = obj.optInt("priceType");
            orderPriceType = obj.optInt("orderPriceType");
        }
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getAttr() {
        return attr;
    }

    public void setAttr(String attr) {
        this.attr = attr;
    }

    public String getMainLogo() {
        return mainLogo;
    }

    public void setMainLogo(String mainLogo) {
        this.mainLogo = mainLogo;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public int getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(int totalMoney) {
        this.totalMoney = totalMoney;
    }

    public int getPriceType() {
        return priceType;
    }

    public int getOrderPriceType() {
        return orderPriceType;
    }
}
