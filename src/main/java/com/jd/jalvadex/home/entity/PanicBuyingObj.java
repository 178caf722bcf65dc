/*
 * Product record held entirely as strings that start null; the start, end and current times and
 * the prices arrive as text that callers must parse.
 */
package com.jd.jalvadex.home.entity;

import com.jd.jalvadex.base.BaseEntity;

public class PanicBuyingObj extends BaseEntity {
 	public String url;
 	public String areaStartTime;
 	public String areaEndTime;
 	public String currTime;
 	public String picUrl;
 	public String itemId;
 	public String itemName;
 	public String ext3_colormark;
 	public String marketPrice;
 	public String price;
 	public String shopId;
 	public String stock;//秒杀库存，为0：无库存
 	public String orgStock;//商品库存
 	public String picUrl2;
 	public String picUrl3;
}
