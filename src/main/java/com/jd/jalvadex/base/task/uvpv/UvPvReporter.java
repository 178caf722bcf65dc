/*
 * Posts one UseTime.Record to the usetime endpoint; its uin, uptime, exittime and devicetime
 * become the request parameters, each under the same name as its field.
 */
package com.jd.jalvadex.base.task.uvpv;

import android.content.Context;

import com.jd.jalvadex.base.task.RequestExecutor;
import com.jd.jalvadex.ui.common.pv.UseTime;

/** Reports one use time of the app. */
public class UvPvReporter extends RequestExecutor<Object> {
	public UvPvReporter(Context context, UseTime.Record record) {
		super(context, "/community/uvpv/usetime", true);
		param("uin", record.uin);
		param("uptime", record.uptime);
		param("exittime", record.exittime);
		param("devicetime", record.devicetime);
	}
}
