/*
 * Serializable sub-item of an order, kept in OrderListItem.itemList. It holds the item code, name
 * and picture, price, count and fee fields, and deal and refund states with their descriptions. It
 * also holds the allowed refund range and the most recent RefundInfo.
 */
package com.jd.jalvadex.member.bean;

import java.io.Serializable;

/**
 * 
 * 订单中的子商品信息
 *
 */
public class OrderListItemInfo implements Serializable {

	private static final long serialVersionUID = 7534938838012439754L;
	public String itemCode;
	public String  itemName;
	public String  itemPic80;
	public int refundState;
	public long buyerFee;
	public long sellerFee;
	public String dealSubCode;
	public int   itemAdjustPrice;
	public String   itemDealState;
	public int itemDealPrice;
	public int itemDealCount;
	public int itemDiscountFee;
	public int itemRetailPrice;
	public String stockAttr;
	/**
	 * The upper and lower bounds of the refund amount for this sub-item, both longs.
	 */
	public long maxRefundAmount;
	public long minRefundAmount;
	public String itemDealStateDesc;
	public String refundStateDesc;
	public RefundInfo latestRefundInfo;
}
