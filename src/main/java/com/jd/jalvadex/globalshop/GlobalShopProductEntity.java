/*
 * Holds one shop product's identifiers, title, prices and picture URL, filled from JSON through
 * BaseEntity.
 */
package com.jd.jalvadex.globalshop;

import com.jd.jalvadex.base.BaseEntity;

public class GlobalShopProductEntity extends BaseEntity {

    public long shopId;
    public String shopName;

    public String itemCode;
    public String url;
    public String title;
    public String price;
    public String activePrice;
    public String uploadPicUrl1;

}
