package com.jd.jalvadex.discovery;

import com.jd.jalvadex.base.BaseEntity;

/**
 * A product ("t":"C" or "I") of the recommendMultiple stream. price is in fen. dap is the
 * recommendation trace reported with clicks and exposures.
 */
public class DiscoveryProductEntity extends BaseEntity {

	private static final long serialVersionUID = 7394021856113025418L;

	public String itemCode;
	public String itemId;
	public String dap;
	public String title;
	public int price;
	public String uploadPicUrl1;
	/**
	 * Set once the item's exposure has been queued for reporting, so it is reported only once.
	 */
	public boolean isExposure;
}
