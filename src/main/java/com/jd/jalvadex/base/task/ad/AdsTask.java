/*
 * Fetches the splash ads with a GET to /community/ads; the data is read as List<ADs>.
 */
package com.jd.jalvadex.base.task.ad;

import android.content.Context;

import com.jd.jalvadex.base.task.HttpCallback;
import com.jd.jalvadex.base.task.RequestExecutor;
import com.jd.jalvadex.base.task.ad.model.ADs;

import java.util.List;

/** The splash ads. */
public class AdsTask extends RequestExecutor<List<ADs>> {
	public AdsTask(Context context) {
		super(context, "/community/ads", false);
	}

	/**
	 * Sends only uid and skey besides the path.
	 */
	public void load(HttpCallback<List<ADs>> callback) {
		execute(callback);
	}
}
