package com.jd.jalvadex.ui.common.pv;

import android.content.Context;

/**
 * A page view or click: the event id and the page it happened on.
 */
public class PvEvent {
	public String id;
	public String page;
	public long time = System.currentTimeMillis() / 1000;
	public String prePageUrl;
	public String pageParam;

	public PvEvent() {
	}

	public PvEvent(Context context, String id, Class page) {
		this.id = id;
		this.page = page.getName();
	}

	public PvEvent setId(String id) {
		this.id = id;
		return this;
	}

	public PvEvent setPrePageUrl(String prePageUrl) {
		this.prePageUrl = prePageUrl;
		return this;
	}

	public PvEvent setPageParam(String pageParam) {
		this.pageParam = pageParam;
		return this;
	}
}
