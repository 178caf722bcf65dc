package com.jd.jalvadex.entities;

/**
 * A "hot market" tile of the home and category pages (PPMS "hotMarket"): a picture that opens the
 * auction list filtered to its first and second category.
 */
public class HomeHotMarket {

	private String dbdMarketPic;
	private String dbdMarketName;
	private String firstCategoryId;
	private String secondCategoryId;
	private String clickTag;

	public String getDbdMarketPic() {
		return dbdMarketPic;
	}

	public String getDbdMarketName() {
		return dbdMarketName;
	}

	public String getFirstCategoryId() {
		return firstCategoryId;
	}

	public String getSecondCategoryId() {
		return secondCategoryId;
	}

	public String getClickTag() {
		return clickTag;
	}
}
