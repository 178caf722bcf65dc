/*
 * Models one shipping option with two charges, fee and mailFee, which DealShopEntity combines into
 * its trade and service fees. The JSON constructor reads them when an object is given and zeroes
 * every field for null. The four-argument constructor sets fee and mailFee to the same price, so
 * DealShopEntity.getServiceFee returns that price. getEmptyExpress builds a zero-fee option named
 * as free shipping.
 */
package com.jd.jalvadex.order.entity;

import com.jd.jalvadex.base.BaseEntity;

import org.json.JSONObject;

public class ExpressInfoEntity extends BaseEntity {

    public int mailType;
    public int payType;
    public int type;
    public String name;
    public int fee;
    public int mailFee;

    public ExpressInfoEntity() {

    }

    public ExpressInfoEntity(int mailType, int payType, String name, int price) {
        this.mailType = mailType;
        this.payType = payType;
        this.name = name;
        this.mailFee = price;
        this.fee = price;
    }

    public ExpressInfoEntity(JSONObject obj) {
        if (obj != null) {
            fee = obj.optInt("fee");
            mailFee = obj.optInt("mailFee");
            mailType = obj.optInt("mailType");
            payType = obj.optInt("payType");
            type = obj.optInt("type");
            name = obj.optString("name");
        } else {
            fee = 0;
            mailFee = 0;
            mailType = 0;
            payType = 0;
            type = 0;
            name = "";
        }
    }
    /** 免运费 */
    public static ExpressInfoEntity getEmptyExpress() {
        ExpressInfoEntity eie = new ExpressInfoEntity();
        eie.fee = 0;
        eie.mailFee = 0;
        eie.mailType = 0;
        eie.payType = 0;
        eie.type = 0;
        eie.name = "免运费";
        return eie;
    }
}
