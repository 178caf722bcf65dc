package com.jd.jalvadex.entities;

import com.jd.jalvadex.utils.DateUtils;

/**
 * One ad of a home mid banner: picture, target page, click statistics tag and the time it may be
 * shown ("yyyy-MM-dd HH:mm:ss").
 */
public class HomeMidBannerItem {

	private String img;
	private String url;
	private String title;
	private String start_time;
	private String end_time;
	private String classTag;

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

	public String getClassTag() {
		return classTag;
	}

	/** Valid while the current time lies between start_time and end_time. */
	public boolean isAdValidate() {
		return DateUtils.nowAmong(start_time, end_time);
	}
}
