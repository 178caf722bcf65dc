/*
 * Holds one payment mode in public fields: description, promotion text, pay type and recommend
 * type. Callers fill them directly.
 */
package com.jd.jalvadex.order.entity;

import com.jd.jalvadex.base.BaseEntity;

public class PayModeEntity extends BaseEntity {

	public long version; 

    public String strDescription;
    public int strDescription_u;

    public String strPromotion;
    public int strPromotion_u;

    public int dwPayType;
    public int dwPayType_u;

    public int dwRecommendType;
    public int dwRecommendType_u;

    public int version_u;
}
