/*
 * Holds one offer for a shop's order. The no-argument constructor leaves every number at 0 and
 * every string null, while the JSON constructor fills all nine fields from keys of the same names.
 */
package com.jd.jalvadex.order.entity;

import com.jd.jalvadex.base.BaseEntity;

import org.json.JSONObject;

/**
 * A coupon, red packet or promotion offered for a shop's order. useStat > 0 means usable,
 * checkStat == 1 means selected by default.
 */
public class CouponEntity extends BaseEntity {

    public long favorId;
    public int totalType;
    public String favorName;
    public String favorDesc;
    public int favorPrice;
    public int checkStat;
    public int useStat;
    public int postStat;
    public int type;

    public CouponEntity() {
    }

    /**
     * A null object leaves those defaults. For a missing key, optInt and optLong give 0 and
     * optString gives an empty string.
     */
    public CouponEntity(JSONObject obj) {
        if (obj != null) {
            favorId = obj.optLong("favorId");
            totalType = obj.optInt("totalType");
            favorName = obj.optString("favorName");
            favorDesc = obj.optString("favorDesc");
            favorPrice = obj.optInt("favorPrice");
            checkStat = obj.optInt("checkStat");
            useStat = obj.optInt("useStat");
            postStat = obj.optInt("postStat");
            type = obj.optInt("type");
        }
    }
}
