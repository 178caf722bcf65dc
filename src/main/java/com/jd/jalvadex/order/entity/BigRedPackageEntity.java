package com.jd.jalvadex.order.entity;

import com.jd.jalvadex.base.BaseEntity;

/**
 * 大红包: the red packet offered after a payment, with the texts used to share it.
 */
public class BigRedPackageEntity extends BaseEntity {
	public String packageKey = "";
	public String shareTitle = "";
	public String shareContent = "";
	public String shareUrl = "";
	public String shareImgUrl = "";
}
