/*
 * Click listener that builds the share parameters from the activity's title, description, url and
 * image, adds one summary per platform, and passes them to ShareHelper.share.
 */
package com.jd.jalvadex.ui.info;

import android.view.View;

import com.jd.jalvadex.ui.common.share.ShareHelper;
import com.jd.jalvadex.ui.common.share.model.ShareParamBuilder;
import com.jd.jalvadex.ui.common.share.model.SharePlatform;

import java.util.HashMap;
import java.util.Map;

/** Opens the share panel for the post, with the per-platform texts. */
class onShareListener implements View.OnClickListener {
	private final PostInfoActivityV1 activity;
	private final HashMap<SharePlatform, Object> items;

	onShareListener(PostInfoActivityV1 activity, HashMap<SharePlatform, Object> items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public void onClick(View v) {
		Map<SharePlatform, String> summaries = new HashMap<SharePlatform, String>();
		for (Map.Entry<SharePlatform, Object> entry : items.entrySet()) {
			// Each value is turned into a String with String.valueOf, whatever its type.
			summaries.put(entry.getKey(), String.valueOf(entry.getValue()));
		}
		// The share fields are read at click time, so values the activity sets after creating this
		// listener are the ones shared.
		ShareHelper.share(activity, new ShareParamBuilder(activity.shareTitle, activity.shareDesc, activity.shareUrl)
				.setImageUrl(activity.shareImage).setPlatformSummaries(summaries).build());
	}
}
