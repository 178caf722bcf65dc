package com.jd.jalvadex.entities;

/**
 * A start-screen ad of the start-image reply: image, target page and the time it may be shown.
 * Times are "yyyy-MM-dd HH:mm:ss"; close_time is the seconds the ad stays up.
 */
public class AdvertiseDomain {

	private String img;
	private String url;
	private String title;
	private String start_time;
	private String end_time;
	private String close_time;

	public String getImg() {
		return img;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getClose_time() {
		return close_time;
	}
}
