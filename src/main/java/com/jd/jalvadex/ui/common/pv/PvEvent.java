package com.jd.jalvadex.ui.common.pv;

import android.content.Context;

/**
 * A page view or click: the event id and the page it happened on.
 */
public class PvEvent {
	public String id;
	public String page;
	public long time = System.currentTimeMillis() / 1000;

	public PvEvent() {
	}

	public PvEvent(Context context, String id, Class page) {
		this.id = id;
		this.page = page.getName();
	}
}
