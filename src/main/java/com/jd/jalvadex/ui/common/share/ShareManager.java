/*
 * Two entry points to the same share panel, both with no listener; show casts its context to
 * Activity, so it must be one.
 */
package com.jd.jalvadex.ui.common.share;

import android.app.Activity;
import android.content.Context;

import com.jd.jalvadex.ui.common.share.model.ShareInfo;

public class ShareManager {

	public static void share(Activity activity, ShareInfo info) {
		ShareUtil.share(activity, info, null);
	}

	public static void show(Context context, ShareInfo info) {
		ShareUtil.share((Activity) context, info, null);
	}
}
