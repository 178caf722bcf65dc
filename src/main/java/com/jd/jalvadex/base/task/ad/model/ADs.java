package com.jd.jalvadex.base.task.ad.model;

import java.io.Serializable;

/** A splash ad; start and end times are in seconds. */
public class ADs implements Serializable {
	long starttime;
	long endtime;
	String logourl;
	String jumpurl;

	public long getStarttime() {
		return starttime;
	}

	public long getEndtime() {
		return endtime;
	}

	public String getLogourl() {
		return logourl;
	}

	public String getJumpurl() {
		return jumpurl;
	}
}
