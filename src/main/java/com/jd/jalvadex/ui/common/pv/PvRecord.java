package com.jd.jalvadex.ui.common.pv;

import android.app.Activity;

/**
 * A page view with the page's url and the page it came from.
 */
public class PvRecord extends PvEvent {
	public String url;
	public String referer;

	public PvRecord(Activity activity, String url, Class page) {
		super(activity, null, page);
		this.url = url;
	}

	@Override
	public PvRecord setId(String id) {
		this.id = id;
		return this;
	}

	public PvRecord setReferer(String referer) {
		this.referer = referer;
		return this;
	}
}
