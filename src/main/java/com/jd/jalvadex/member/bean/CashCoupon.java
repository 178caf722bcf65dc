/*
 * An empty serializable type that holds only its serialization version id.
 */
package com.jd.jalvadex.member.bean;

import java.io.Serializable;

/**
 * 京拍币优惠券
 */
public class CashCoupon implements Serializable {
	private static final long serialVersionUID = -8408061746864458584L;
}
