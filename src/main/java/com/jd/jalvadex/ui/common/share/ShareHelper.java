/*
 * Opens the share panel with no listener; context must be an Activity, or the cast throws.
 */
package com.jd.jalvadex.ui.common.share;

import android.app.Activity;
import android.content.Context;

import com.jd.jalvadex.ui.common.share.model.ShareInfo;

public class ShareHelper {

	public static void share(Context context, ShareInfo info) {
		ShareUtil.share((Activity) context, info, null);
	}
}
