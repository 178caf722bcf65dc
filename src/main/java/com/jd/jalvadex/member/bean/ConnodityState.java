/*
 * Serializable set of five int counters, one per order stage: awaiting payment, shipping, receipt,
 * review and refund. Each counter is 0 until it is assigned.
 */
package com.jd.jalvadex.member.bean;

import java.io.Serializable;

/**
 * 
 * 订单状态
 * 
 */
public class ConnodityState implements Serializable {
	private static final long serialVersionUID = -5269193353106169717L;
	
	/**
	 * 待付款状态订单数
	 */
	public  int pendingPayment;
	/**
	 * 未发货状态订单数
	 */
	public  int pendingSendConnodity;
	/**
	 * 未收货状态订单数
	 */
	public  int pendingReceiveConnodity;
	/**
	 * 未评价状态订单数
	 */
	public  int pendingCommentConnodity;
	/**
	 * 退款状态订单数
	 */
	public  int pendingRefundCount;

}
