package com.jd.jalvadex.ui.common.pv;

/**
 * What a screen tells about its page view: the page's parameter.
 */
public class PvInfo {
	public String pageParam;

	public PvInfo setPageParam(String pageParam) {
		this.pageParam = pageParam;
		return this;
	}
}
