/*
 * Holds string identifiers for one order, such as coupon, balance, shipping, combo, promotion,
 * scene and shop ids, with no parsing or checking. Its commodity list uses the package-level
 * Commodity type and starts empty, so items can be appended without a null check.
 */
package com.jd.jalvadex.order.entity.paicheap;

import java.util.ArrayList;
import java.util.List;

public class Order {
    /**
     * orderId
     */
    public String orderId;
    /**
     * wgCouponId
     */
    public String wgCouponId;
    /**
     * balanceId
     */
    public String balanceId;
    /**
     * shopCouponId
     */
    public String shopCouponId;
    /**
     * shipcardId
     */
    public String shipcardId;
    /**
     * comboId
     */
    public String comboId;
    /**
     * promotionId
     */
    public String promotionId;

    /**
     * payOnReciew
     */
    public String payOnReciew;

    /**
     * onpromotion
     */
    public String onpromotion;

    /**
     * sellerpropery
     */
    public String sellerpropery;

    /**
     * 营销场景ID
     */
    public String sceneId;
    /**
     * shopId
     */
    public String shopId;

    public List<Commodity> commodity = new ArrayList<Commodity>();
}
