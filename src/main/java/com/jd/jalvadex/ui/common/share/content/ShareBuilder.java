/*
 * Fluent front for ShareParamBuilder whose per-platform texts are keyed by the int constants of
 * content.SharePlatform rather than by the enum.
 */
package com.jd.jalvadex.ui.common.share.content;

import com.jd.jalvadex.ui.common.share.model.ShareInfo;
import com.jd.jalvadex.ui.common.share.model.ShareParamBuilder;

import java.util.HashMap;
import java.util.Map;

public class ShareBuilder {
	private ShareParamBuilder builder;

	public ShareBuilder(String title, String summary, String link) {
		builder = new ShareParamBuilder(title, summary, link);
	}

	public ShareBuilder setImageUrl(String imgUrl) {
		builder.setImageUrl(imgUrl);
		return this;
	}

	public ShareBuilder setDialogTitle(String dialogTitle) {
		builder.setPanelTitle(dialogTitle);
		return this;
	}

	// Keys are SharePlatform constants
	public ShareBuilder setPlatformContents(Map<Integer, String> contents) {
		// Each call builds a fresh map, so it replaces, not merges, any summaries set before.
		Map<com.jd.jalvadex.ui.common.share.model.SharePlatform, String> summaries = new HashMap<com.jd.jalvadex.ui.common.share.model.SharePlatform, String>();
		for (Map.Entry<Integer, String> e : contents.entrySet()) {
			// The key is used as an ordinal: key 2 gives values()[2], QQ; a key outside 0 to 6
			// throws ArrayIndexOutOfBoundsException, and a null map or null key throws
			// NullPointerException.
			summaries.put(com.jd.jalvadex.ui.common.share.model.SharePlatform.values()[e.getKey()], e.getValue());
		}
		builder.setPlatformSummaries(summaries);
		return this;
	}

	public ShareInfo build() {
		return builder.build();
	}
}
