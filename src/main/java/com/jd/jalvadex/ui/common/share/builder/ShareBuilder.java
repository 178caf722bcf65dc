/*
 * Fluent front for ShareParamBuilder that sets only title, summary, link and panel title; each
 * setter returns this for chaining.
 */
package com.jd.jalvadex.ui.common.share.builder;

import com.jd.jalvadex.ui.common.share.model.ShareInfo;
import com.jd.jalvadex.ui.common.share.model.ShareParamBuilder;

public class ShareBuilder {
	private ShareParamBuilder builder;

	public ShareBuilder(String title, String summary, String link) {
		builder = new ShareParamBuilder(title, summary, link);
	}

	// The sub title heads the share panel
	public ShareBuilder setSubTitle(String subTitle) {
		builder.setPanelTitle(subTitle);
		return this;
	}

	/**
	 * Returns the builder's single ShareInfo, the same instance ShareParamBuilder has been
	 * filling.
	 */
	public ShareInfo build() {
		return builder.build();
	}
}
