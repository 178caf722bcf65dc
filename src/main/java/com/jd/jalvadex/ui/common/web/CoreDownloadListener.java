/*
 * Hands each WebView download URL to an ACTION_VIEW intent; the user agent, disposition, type and
 * length are not used.
 */
package com.jd.jalvadex.ui.common.web;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

public class CoreDownloadListener implements DownloadListener {
	CoreWebFragment fragment;

	public CoreDownloadListener(CoreWebFragment fragment) {
		this.fragment = fragment;
	}

	// Downloads go to the system browser
	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		// When no app can view the URL, startActivity throws ActivityNotFoundException.
		fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
