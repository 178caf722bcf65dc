package com.jd.jalvadex.base.task.uvpv;

import android.content.Context;
import android.os.Build;

import com.jd.jalvadex.base.task.RequestExecutor;
import com.jd.jalvadex.base.task.uvpv.model.PvData;

/** Reports a launch with the device; the answer holds the use times reported so far. */
public class UvPvTask extends RequestExecutor<PvData> {
	public UvPvTask(Context context) {
		super(context, "/community/uvpv/launch", true);
		param("model", Build.MODEL);
		param("os", Build.VERSION.RELEASE);
		param("appver", appVersion(context));
	}

	private static String appVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
