/*
 * Holds one product preview of a shop; the list activity copies the owning shop's id into shopId.
 */
package com.jd.jalvadex.globalshop;

import com.jd.jalvadex.base.BaseEntity;

public class ProductInShopEntity extends BaseEntity {

    public String itemPic;
    public String itemCode;

    public long price;
    public long soldNum;
    public String itemName;
    public long shopId;
}
