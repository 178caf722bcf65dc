package com.jd.jalvadex.home.privilege;

import com.jd.jalvadex.base.BaseEntity;

/**
 * Row data for one item; both prices go through jalvadexPriceFormat before display.
 */
public class PrivilegeEntity extends BaseEntity {
    public long exclusivePrice;
    public String itemCode;
    public String picLink;
    public long savePrice;
    public String title;
}
