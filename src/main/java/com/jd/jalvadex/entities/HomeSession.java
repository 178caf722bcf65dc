package com.jd.jalvadex.entities;

import com.jd.jalvadex.utils.DateUtils;

/**
 * A special session of the home and category pages (PPMS "specialMarket"): picture, title,
 * slogan, number of items, the page it opens and the time it runs ("yyyy-MM-dd HH:mm:ss").
 */
public class HomeSession {

	private String dbdSpecPic;
	private String dbdSpecTitle;
	private String dbdSpecSlogin;
	private String dbdSpecUrl;
	private String dbdItemNum;
	private String startTime;
	private String endTime;
	private String clickTag;

	public String getDbdSpecPic() {
		return dbdSpecPic;
	}

	public String getDbdSpecTitle() {
		return dbdSpecTitle;
	}

	public String getDbdSpecSlogin() {
		return dbdSpecSlogin;
	}

	public String getDbdSpecUrl() {
		return dbdSpecUrl;
	}

	public String getDbdItemNum() {
		return dbdItemNum;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getClickTag() {
		return clickTag;
	}

	/** Valid while the current time lies between startTime and endTime. */
	public boolean isAdValidate() {
		return DateUtils.nowAmong(startTime, endTime);
	}
}
