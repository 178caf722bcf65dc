package com.jd.jalvadex.order.entity;

import com.jd.jalvadex.base.BaseEntity;

/**
 * One commodity of an order (an element of commodityViewInfo): its item code and how many were
 * bought.
 */
public class CommodityEntity extends BaseEntity {

	private static final long serialVersionUID = 1206458839215097453L;

	public String commodityId;
	public int commodityNumber;
}
