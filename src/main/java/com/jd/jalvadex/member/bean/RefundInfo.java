/*
 * Serializable refund record, reached through OrderListItemInfo.latestRefundInfo. Its public
 * fields keep capitalised names. They hold the refund and previous states, reason type and text,
 * seller and buyer messages and shipping details, amounts to buyer and seller, and deal and refund
 * ids. Its request, end, update and other times are stored as longs.
 */
package com.jd.jalvadex.member.bean;

import java.io.Serializable;

public class RefundInfo  implements Serializable{

	private static final long serialVersionUID = 1566716287314589841L;
	public String Reserve;
	public int RefundItemState;
	public int RefundReqitemFlag;
	public int RefundReasonType;
	public String RefundReasonDesc;
	public String SellerAgreeMsg;
	public String SellerAgreeItemMsg;
	public long SellerAgreeGivebackTime;
	public long BuyerConsignmentTime;
	public String BuyerConsignmentWuliu;
	public String BuyerConsignmentDesc;
	public String SellerRefundAddr;
	public long SellerRefuseTime;
	public long TradeRefundId;
	public long TradeId;
	public int PreRefundState;
	public int RefundState;
	public int RefundToBuyer;
	public int RefundToSeller;
	public int RefundToBuyerNum;
	public long TradePropertymask;
	public long DealCreateTime;
	public long DealId;
	public long RefundReqTime;
	public long RefundEndTime;
	public int TimeoutItemFlag;
	public long LastUpdateTime;
}
