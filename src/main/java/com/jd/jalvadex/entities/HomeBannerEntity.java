package com.jd.jalvadex.entities;

/**
 * A top banner of the home page (PPMS "topBanner"): the picture (dbdSpecPic, or dbdH5Pic on old
 * systems), the page it opens and its click statistics tag.
 */
public class HomeBannerEntity {

	private String dbdSpecPic;
	private String dbdH5Pic;
	private String dbdSpecTitle;
	private String dbdSpecUrl;
	private String clickTag;

	public String getDbdSpecPic() {
		return dbdSpecPic;
	}

	public String getDbdH5Pic() {
		return dbdH5Pic;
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
