package com.jd.jalvadex.ui.choice.stats;

import android.content.Context;

import com.jd.jalvadex.ui.common.pv.PvEvent;
import com.jd.jalvadex.ui.common.pv.PvLog;

/**
 * Records a click event of a page.
 */
public class StatsTracker {
	public static void onEvent(Context context, String id, Class page) {
		PvLog.getInstance().log(new PvEvent(context, id, page));
	}
}
