/*
 * Opens the share panel for PostInfoActivity with its share title, description, url and image,
 * plus per-platform summary texts. On every click, the map given at creation is copied into a new
 * map keyed by the model's SharePlatform.
 */
package com.jd.jalvadex.ui.info;

import android.view.View;

import com.jd.jalvadex.ui.common.share.ShareHelper;
import com.jd.jalvadex.ui.common.share.model.ShareParamBuilder;
import com.jd.jalvadex.ui.common.share.platform.SharePlatform;

import java.util.HashMap;
import java.util.Map;

/** Opens the share panel for the post, with the per-platform texts. */
class ShareClickListener implements View.OnClickListener {
	private final PostInfoActivity activity;
	/**
	 * The map is read on each click, so changes made to it after construction appear in the next
	 * share.
	 */
	private final Map<SharePlatform, String> shareMap;

	ShareClickListener(PostInfoActivity activity, Map<SharePlatform, String> shareMap) {
		this.activity = activity;
		this.shareMap = shareMap;
	}

	@Override
	public void onClick(View v) {
		Map<com.jd.jalvadex.ui.common.share.model.SharePlatform, String> summaries =
				new HashMap<com.jd.jalvadex.ui.common.share.model.SharePlatform, String>();
		for (Map.Entry<SharePlatform, String> entry : shareMap.entrySet()) {
			// Keys are matched by enum constant name. Each platform constant needs a model
			// constant of the same name, or valueOf throws IllegalArgumentException.
			summaries.put(com.jd.jalvadex.ui.common.share.model.SharePlatform.valueOf(entry.getKey().name()), entry.getValue());
		}
		ShareHelper.share(activity, new ShareParamBuilder(activity.shareTitle, activity.shareDesc, activity.shareUrl)
				.setImageUrl(activity.shareImageUrl).setPlatformSummaries(summaries).build());
	}
}
