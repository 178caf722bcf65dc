package com.jd.jalvadex.ui.common.pv;

import com.jd.jalvadex.base.task.CompleteListener;

import org.json.JSONObject;

/**
 * Answer of a use-time report; nothing waits for it.
 */
class ReportCallback extends CompleteListener {
	@Override
	public void onSuccess(JSONObject jo) {
	}
}
