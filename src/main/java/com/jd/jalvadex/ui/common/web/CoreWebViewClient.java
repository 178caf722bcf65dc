/*
 * Tracks navigation and the page title for CoreWebFragment and shows its error view when a load
 * fails.
 */
package com.jd.jalvadex.ui.common.web;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CoreWebViewClient extends WebViewClient {
	CoreWebFragment fragment;

	public CoreWebViewClient(CoreWebFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		fragment.currentUrl = url;
		fragment.visitedUrls.add(url);
		// Returning false lets the WebView load the URL itself once it is recorded.
		return false;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Uses the same condition as BridgeChromeClient.onReceivedTitle, but reads the WebView's
		// title once loading ends.
		if (fragment.args != null && fragment.args.updateTitleFromPage && fragment.titleView != null) {
			fragment.titleView.setText(view.getTitle());
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		fragment.page_err.setVisibility(View.VISIBLE);
	}
}
