package com.jd.jalvadex.ui.common.share.model;

import java.util.Map;

public class ShareBuilder {
	private ShareParamBuilder builder;

	public ShareBuilder(String title, String summary, String link) {
		builder = new ShareParamBuilder(title, summary, link);
	}

	public ShareBuilder setPlatformUrls(Map<SharePlatform, String> urls) {
		builder.setLinks(urls);
		return this;
	}

	// The tip heads the share panel
	public ShareBuilder setTip(String tip) {
		builder.setPanelTitle(tip);
		return this;
	}

	public ShareBuilder setImageUrl(String imgUrl) {
		builder.setImageUrl(imgUrl);
		return this;
	}

	// The panel here has no editor
	public ShareBuilder setEditable(boolean editable) {
		return this;
	}

	// The panel here shows no icon
	public ShareBuilder setIcon(int icon) {
		return this;
	}

	public ShareBuilder setPlatformTexts(Map<SharePlatform, String> texts) {
		builder.setPlatformSummaries(texts);
		return this;
	}

	public ShareInfo build() {
		return builder.build();
	}
}
