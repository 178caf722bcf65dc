/*
 * Wires a view's click to ShareUtil.share with a fixed ShareInfo.
 */
package com.jd.jalvadex.ui.common.share;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.jd.jalvadex.ui.common.share.model.ShareInfo;

public class ShareUtils {

	// A click on the view opens the share panel
	public static void initShare(final Context context, View view, final ShareInfo info) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast runs on each click, so a context that is not an Activity fails with
				// ClassCastException only when the view is tapped.
				ShareUtil.share((Activity) context, info, null);
			}
		});
	}
}
