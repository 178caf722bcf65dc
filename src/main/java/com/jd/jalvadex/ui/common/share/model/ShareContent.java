/*
 * Another fluent front for ShareParamBuilder, taking per-platform texts already keyed by the enum.
 */
package com.jd.jalvadex.ui.common.share.model;

import java.util.HashMap;

public class ShareContent {
	private ShareParamBuilder builder;

	public ShareContent(String title, String summary, String link) {
		builder = new ShareParamBuilder(title, summary, link);
	}

	public ShareContent setImageUrl(String imgUrl) {
		builder.setImageUrl(imgUrl);
		return this;
	}

	public ShareContent setDialogTitle(String dialogTitle) {
		builder.setPanelTitle(dialogTitle);
		return this;
	}

	public ShareContent setCustomContents(HashMap<SharePlatform, String> contents) {
		// The map is stored as given, not copied, so changing it after this call changes the built
		// ShareInfo too.
		builder.setPlatformSummaries(contents);
		return this;
	}

	public ShareInfo build() {
		return builder.build();
	}
}
