package com.jd.jalvadex.utils;

import android.text.TextUtils;

import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;

/**
 * Click statistics of the auction screens. A click tag ("JDdbd_...|n") goes out as the ptag of a
 * click record through the app's page-view agent, which stores and uploads the records in batches.
 */
public class StatisticsUtils {

	private StatisticsUtils() {
	}

	public static void sendClickData(String clickTag) {
		sendClickData(clickTag, null);
	}

	/**
	 * The param, when given, travels as the record's click params (e.g. the name of the chosen
	 * filter). An empty tag sends nothing.
	 */
	public static void sendClickData(String clickTag, String param) {
		if (TextUtils.isEmpty(clickTag)) {
			return;
		}
		PVClick pvClick = new PVClick();
		pvClick.setPtag(clickTag);
		if (!TextUtils.isEmpty(param)) {
			pvClick.setClickParams(param);
		}
		PVClickAgent.onEvent(pvClick);
	}
}
