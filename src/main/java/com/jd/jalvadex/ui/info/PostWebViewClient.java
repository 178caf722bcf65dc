package com.jd.jalvadex.ui.info;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Lays the comment list out again once the article's text has loaded. */
class PostWebViewClient extends WebViewClient {
	private final PostInfoActivity activity;

	PostWebViewClient(PostInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.scheduleRefresh();
	}
}
