/*
 * Serializable summary of one order in the my-orders list. It holds receiver and seller details,
 * freight, totals, discount and payment-type fields, and transport, rating and refund state codes
 * each paired with a description string. itemList carries one OrderListItemInfo per sub-item. It
 * has no initializer, so it stays null until assigned.
 */
package com.jd.jalvadex.member.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 个人中心-我的订单
 *
 */
public class OrderListItem implements Serializable {
	private static final long serialVersionUID = -4044559141267212000L;
	
	public String dealCode;
	public long freight;
	public String lastUpdateTime;
	public String receiverAddress;
	public String receiverMobile;
	public String strReceiveMobile;
	public long dealPayFeeTotal;
	public long itemDiscountFee;
	public String dealPayType;
	public String dealPayTypeDesc;

	public String receiverName;
	public String sellerName;
	public long sellerUin;
	public String transportType;
	public String transportTypeDesc;
	public String dealType;
	public String dealRateState;
	public String dealRateStateDesc;
	/**
	 * totalFee is an int while freight, dealPayFeeTotal and itemDiscountFee are longs, so sums
	 * across them need widening.
	 */
	public int totalFee;
	public String dealState;
	public int dealRefundState;
	public ArrayList<OrderListItemInfo> itemList; // 子商品清单列表
	/**
	 * <pre>
	 *   订单状态	说明
	 *	0	[待付款]
	 *	1	校验维权时会同时判断该状态是否满足维权条件
	 *	2	校验维权时会同时判断该状态是否满足维权条件
	 *	3	[待收货]校验维权时会同时判断该状态是否满足维权条件
	 *	4	交易完成，可评价
	 *	5	交易完成，不可评价
	 *	6	交易取消
	 * </pre>
	 */
	public String dealStateDesc;
}
