/*
 * Public-field data holder for one item and the root of the entity graph here. It nests an EvalPo
 * and lists of ItemStockBo, ParsedAttr and ShopRecommendItem, alongside plain lists of prices,
 * image strings and extension strings. Nothing in it computes or checks values. Whoever fills it
 * must keep related fields consistent, such as stockCount against the per-entry ItemStockBo
 * counts.
 */
package com.jd.jalvadex.product.entity;

import com.jd.jalvadex.base.BaseEntity;

import java.util.List;

public class ItemBO extends BaseEntity {
    public int activityPrice;
    public String activityDes;
    public int attitudeOfService;
    public int buyCount;
    public int buyNowFlag;
    public int cartFlag;
    public String categoryId;
    public int cityId;
    public int classId;
    public int codFreightId;
    public List<Integer> colorPrice;
    public int commentCount;
    public int countryId;
    public int emsPrice;
    public EvalPo evalPo;
    public int expressPrice;
    public int fixOrderFlag;
    public int freightId;
    public int goodDescriptionMatch;
    public int isStore;
    public String itemCode;
    public int itemColorPrice;
    public String itemDetail;
    public String itemLocalCode;
    public String itemName;
    public int itemPrice;
    public int itemProperty;
    public int itemShopVipPrice;
    public String itemState;
    public List<ItemStockBo> itemStockBo;
    public String itemUrl;
    /**
     * leafClassId is a long, while classId is an int.
     */
    public long leafClassId;
    public int mailPrice;
    public int marketPrice;
    public int marketStat;
    public String picLink;
    public int provinceId;
    /**
     * resultPrice is a long, while most other prices here are int; this matches
     * ItemStockBo.resultPrice.
     */
    public long resultPrice;
    public int resultPriceType;
    public int sellerPayFreight;
    public long sellerUin;
    public int shopStoreNum;
    public int shopType;
    public List<Integer> shopVipPrice;
    public String shopWeiDian;
    public int soldTotalCount;
    public int speedOfDelivery;
    public int stockCount;
    public int storeNum;
    public int totalBuyCount;
    public List<String> vecImg;
    public List<ParsedAttr> parsedAttrList;
    public String sellerName;
    public List<Integer> properties;
    public int activityType;
    public String shopName;
    public String shopLogo;
    public int promotion;
    public String sellerCreditLevel;
    public String stateDesc;
    /**
     * This field is separate from activityDes and spelled differently; each is read and written on
     * its own.
     */
    public String activetyDes;
    public int buyNum;
    public int redPrice;
    public List<ShopRecommendItem> shopRecommendItem;
    public String relatedItems;
    public int totalBuyNum;
    public int buyLimit;
    public List<String> currentActivity;
    public List<String> extPicsLink;
    public int isNotSoldComdy;
    public List<String> extendInfo;
    public int shopMark;
    public int visitCount;
}
