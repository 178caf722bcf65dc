package com.jd.jalvadex.discovery;

import com.jd.jalvadex.base.BaseEntity;

import java.util.List;

/**
 * A shop ("t":"S") of the recommendMultiple stream: logo, name, pictures of its items and how many
 * items are new. dap is the recommendation trace reported with clicks and exposures.
 */
public class DiscoveryShopEntity extends BaseEntity {

	private static final long serialVersionUID = -1873065528146902637L;

	public String shopId;
	public String shopName;
	public String logo;
	public String dap;
	public int newItemCount;
	public List<String> itemPic;
	/**
	 * Set once the shop's exposure has been queued for reporting, so it is reported only once.
	 */
	public boolean isExposure;
}
