package com.jd.jalvadex.entities;

/**
 * A start reminder to set or cancel: the auction item and its start time.
 */
public class Remind {

	private String commodityId;
	private String paimaiStartTime;

	public String getCommodityId() {
		return commodityId;
	}

	public void setCommodityId(String commodityId) {
		this.commodityId = commodityId;
	}

	public String getPaimaiStartTime() {
		return paimaiStartTime;
	}

	public void setPaimaiStartTime(String paimaiStartTime) {
		this.paimaiStartTime = paimaiStartTime;
	}
}
