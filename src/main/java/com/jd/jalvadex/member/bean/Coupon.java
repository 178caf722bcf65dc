/*
 * Serializable coupon record with public fields only. CommonCouponFragment builds one per JSON
 * element through BaseEntity.createEntityFromJson. It then reads state, packetPrice, minimum,
 * beginTime, endTime and relaUrl to draw each card and drive the use button.
 */
package com.jd.jalvadex.member.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 个人中心-我的优惠券
 */
public class Coupon implements Serializable {
	private static final long serialVersionUID = -3319733342215688015L;
	
	public int sellerUin;
	public int ownerUin;
	/**
	 * CommonCouponFragment maps the values 2, 100, 101, 102 and 103 to card styles, and only 100
	 * enables the use button.
	 */
	public int state;
	public int packetId;
	public String packetName;
	/**
	 * Passed to FormatConversionTool.jalvadexPriceFormat for the face value, as is minimum for the
	 * spend threshold.
	 */
	public long packetPrice;
	public int minimum;
	public int packetStockId;
	public long beginTime;
	public long endTime;
	public int type;
	public String imageUrl;
	public int useTime;
	public int packetFlag;
	public long actualPrice;
	public int withdrawId;
	public int withdrawTime;
	public String dealCode;
	/**
	 * 使用规则的URL地址，为空时不按钮不高亮，否则高亮并显示-可跳转
	 */
	public String  relaUrl;
	public long recvTime;
	public String beginDate;
	/**
	 * 用`标识的商户名称
	 */
	public List<String> applicableShopName;
	public String endDate;
	public List<Long> applicableScope;
}
