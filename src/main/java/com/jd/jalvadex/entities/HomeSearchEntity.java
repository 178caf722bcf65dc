package com.jd.jalvadex.entities;

/**
 * An auction item of the home page's lists (the auction list reply): id, title, picture, prices,
 * publish type ("0" bidding, "5" fixed price), times (start/endTimeLong in seconds) and whether
 * the user follows it ("0" followed, "1" not).
 */
public class HomeSearchEntity {

	private String id;
	private String title;
	private String productImage;
	private String trxPrice;
	private String jdPrice;
	private String publishType;
	private long startTimeLong;
	private long endTimeLong;
	private String isInterest;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getProductImage() {
		return productImage;
	}

	public String getTrxPrice() {
		return trxPrice;
	}

	public String getJdPrice() {
		return jdPrice;
	}

	public String getPublishType() {
		return publishType;
	}

	public long getStartTimeLong() {
		return startTimeLong;
	}

	public long getEndTimeLong() {
		return endTimeLong;
	}

	public String getIsInterest() {
		return isInterest;
	}

	public void setIsInterest(String isInterest) {
		this.isInterest = isInterest;
	}
}
