/*
 * Holds an order summary in public fields: shop, commodities, result, totals, pay type and deal
 * id. It has no logic, so callers fill and read the fields directly.
 */
package com.jd.jalvadex.order.entity;

import com.jd.jalvadex.base.BaseEntity;

import java.util.ArrayList;

public class OrderEntity extends BaseEntity{
	

public int version;     
public int version_u;
public ShopEntity shopViewInfo;  
public int shopViewInfo_u;
public ArrayList<CommodityEntity> commodityViewInfo;    
public int commodityViewInfo_u;
public int orderResult;      
public int orderResult_u;
public long totalFee;        
public long totalFee_u;
public long totalShipFee;  
public int payType;     
public String dealId;       
public int dealId_u;

}
