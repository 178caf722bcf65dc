package com.jd.jalvadex.home.entity;

import com.jd.jalvadex.base.BaseEntity;

public class GoodProductObj extends BaseEntity{
	public String activeId;//活动ID
	public String url_more;//商品更多URL
	public long areasalesVolume;//销量
	public String areastate;//状态：is_waiting 1:未开始 0开始
	/**
	 * Times are text while the price and volume are long. Parse beginTime, currTime and endTime
	 * before comparing them.
	 */
	public String beginTime;//开始时间戳
	public String currTime;//当前时间戳
	public String endTime;//结束时间戳
	public String seedNum;//抢购种子数量
	/**
	 * A long defaulting to 0 when absent, so 0 does not prove a real price.
	 */
	public long arealowestPrice;//最低价格
	/**
	 * maishou and twj are null until set.
	 */
	public GoodProductMaishouObj maishou;//买手
	public String poolId;
	public TwjObj twj;
}
