/*
 * Parses one promotion into public fields named after its JSON keys. Keys that are missing leave
 * numeric fields at 0 through optInt and optLong.
 */
package com.jd.jalvadex.order.entity;

import com.jd.jalvadex.base.BaseEntity;

import org.json.JSONObject;

public class PromotionEntity extends BaseEntity {

    public int checkStat;
    public int favorPrice;
    public int postStat;
    public int totalType;
    public int useStat;
    public long favorId;
    public int type;
    public String favorName;
    public String favorDesc;

    /**
     * obj is dereferenced at once, so it must not be null. Each field is copied from the key of
     * the same name.
     */
    public PromotionEntity(JSONObject obj) {
        this.checkStat = obj.optInt("checkStat");
        this.favorPrice = obj.optInt("favorPrice");
        this.postStat = obj.optInt("postStat");
        this.totalType = obj.optInt("totalType");
        this.useStat = obj.optInt("useStat");
        this.favorId = obj.optLong("favorId");
        this.type = obj.optInt("type");
        this.favorName = obj.optString("favorName");
        this.favorDesc = obj.optString("favorDesc");
    }

}
