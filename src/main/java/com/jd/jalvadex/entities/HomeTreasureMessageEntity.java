package com.jd.jalvadex.entities;

/**
 * A headline of the home page's scrolling news strip (PPMS "headline"): its text, a short label
 * and the page a tap opens.
 */
public class HomeTreasureMessageEntity {

	private String ppms_itemName;
	private String dbdSpecTitle;
	private String dbdSpecUrl;
	private String clickTag;

	public String getPpms_itemName() {
		return ppms_itemName;
	}

	public String getDbdSpecTitle() {
		return dbdSpecTitle;
	}

	public String getDbdSpecUrl() {
		return dbdSpecUrl;
	}

	public String getClickTag() {
		return clickTag;
	}
}
