package com.jd.jalvadex.entities;

/**
 * An entry icon of the home page (PPMS "topIcon"). Type "2" opens the auction list; any other
 * type opens the page dbdSpecUrl.
 */
public class HomeIconEntity {

	private String type;
	private String ppms_itemName;
	private String dbdSpecPic;
	private String dbdSpecTitle;
	private String dbdSpecUrl;
	private String clickTag;

	public String getType() {
		return type;
	}

	public String getPpms_itemName() {
		return ppms_itemName;
	}

	public String getDbdSpecPic() {
		return dbdSpecPic;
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
