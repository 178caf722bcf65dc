/*
 * Plain data holder for one stock entry of an item, nested in ItemBO.itemStockBo. It repeats the
 * item-level price fields per entry, such as colorPrice, shopVipPrice and resultPrice, and stores
 * its timestamps as long.
 */
package com.jd.jalvadex.product.entity;

import com.jd.jalvadex.base.BaseEntity;

import java.util.List;

public class ItemStockBo extends BaseEntity {
    public int activityPrice;
    public String colorPicUrl;
    public List<Integer> colorPrice;
    public long createTime;
    public int index;
    public int itemColorPrice;
    public int itemShopVipPrice;
    public long lastModifyTime;
    public long resultPrice;
    public int resultPriceType;
    public long sellerUin;
    public List<Integer> shopVipPrice;
    public int soldCount;
    public String stockAttr;
    public int stockCount;
    public String stockDesc;
    public String stockId;
    public String stockLocalCode;
    public int stockPrice;
}
