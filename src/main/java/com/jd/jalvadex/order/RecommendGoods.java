package com.jd.jalvadex.order;

import com.jd.jalvadex.base.BaseEntity;

/**
 * Plain data holder with public fields; isExposure starts false.
 */
public class RecommendGoods extends BaseEntity {
	// 商品图
	public String imgUrl;
	// 标题
	public String title;
	// 价格 分
	public int price;
	// 商品id
	public String itemCode;
	// 是否曝光
	public boolean isExposure = false;
	public String dap;

}
