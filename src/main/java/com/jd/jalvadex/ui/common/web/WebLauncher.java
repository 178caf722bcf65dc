/*
 * Opens a URL in WebActivity with an empty title, like WebHelper.open.
 */
package com.jd.jalvadex.ui.common.web;

import android.content.Context;

public class WebLauncher {

	public static void open(Context context, String url, boolean updateTitleFromPage) {
		WebActivity.start(context, "", url, updateTitleFromPage);
	}
}
