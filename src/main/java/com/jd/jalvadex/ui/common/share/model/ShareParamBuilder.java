/*
 * Fills one ShareInfo through chained setters; build hands out that same instance, so setters
 * called after build still change it.
 */
package com.jd.jalvadex.ui.common.share.model;

import java.util.Map;

public class ShareParamBuilder {
	private ShareInfo info = new ShareInfo();

	public ShareParamBuilder(String title, String summary, String link) {
		info.title = title;
		info.summary = summary;
		info.link = link;
	}

	public ShareParamBuilder setImageUrl(String imgUrl) {
		info.imgUrl = imgUrl;
		return this;
	}

	public ShareParamBuilder setTitleHead(String titleHead) {
		// A null head is stored as the empty string, matching ShareInfo's default.
		info.titlePrefix = titleHead == null ? "" : titleHead;
		return this;
	}

	public ShareParamBuilder setPanelTitle(String panelTitle) {
		info.panelTitle = panelTitle;
		return this;
	}

	public ShareParamBuilder setShowFinishToast(boolean showFinishToast) {
		info.showFinishToast = showFinishToast;
		return this;
	}

	public ShareParamBuilder setLinks(Map<SharePlatform, String> links) {
		// Maps are kept by reference, not copied; setPlatformSummaries does the same.
		info.links = links;
		return this;
	}

	public ShareParamBuilder setPlatformSummaries(Map<SharePlatform, String> platformSummaries) {
		info.platformSummaries = platformSummaries;
		return this;
	}

	public ShareInfo build() {
		return info;
	}
}
