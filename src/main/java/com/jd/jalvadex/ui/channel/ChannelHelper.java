/*
 * Sends the channel from the manifest meta-data to /community/channel, and hands the logo string
 * parsed from the reply to the caller's HttpCallback. Each call to requestChannel builds a new
 * ChannelTask and executes it.
 */
package com.jd.jalvadex.ui.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.jd.jalvadex.base.task.HttpCallback;
import com.jd.jalvadex.base.task.RequestExecutor;
import com.jd.jalvadex.base.task.ResJSON;

import org.json.JSONObject;

/** Reports the channel the app was installed from; the answer is the channel's logo URL ("" for none). */
public class ChannelHelper {
	static class ChannelTask extends RequestExecutor<String> {
		ChannelTask(Context context) {
			super(context, "/community/channel", false);
			param("channel", getChannel(context));
		}

		@Override
		protected String parse(ResJSON res) throws Exception {
			// optString gives "" when data has no logo key. A data value that is not a JSONObject
			// makes the cast throw inside parse.
			return ((JSONObject) res.getData()).optString("logo");
		}
	}

	/** The manifest's UMENG_CHANNEL. */
	private static String getChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData.getString("UMENG_CHANNEL");
		} catch (Exception e) {
			// This covers the package not being found and a manifest with no meta-data at all
			// (metaData is null). In those cases the request sends an empty channel.
			return "";
		}
	}

	public static void requestChannel(Context context, HttpCallback<String> callback) {
		new ChannelTask(context).execute(callback);
	}
}
