package com.jd.jalvadex.ui.choice.stat;

import android.content.Context;

import com.jd.jalvadex.ui.choice.stats.StatsTracker;

/**
 * Records a click event of a page.
 */
public class ClickStat {
	public static void report(Context context, String id, Class page) {
		StatsTracker.onEvent(context, id, page);
	}
}
