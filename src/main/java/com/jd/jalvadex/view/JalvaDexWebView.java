package com.jd.jalvadex.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The app's WebView: JavaScript on, and file inputs of a page open an image picker. The pick
 * comes back to the hosting activity's onActivityResult under FILE_CHOOSER_REQUEST_CODE, which
 * answers it through getmUploadMessage().onReceiveValue(uri) and then clearmUploadMessage().
 */
public class JalvaDexWebView extends WebView {

	/**
	 * Request code of the picker started for a file input.
	 */
	private static final int FILE_CHOOSER_REQUEST_CODE = 4876;

	private ValueCallback<Uri> mUploadMessage;

	public JalvaDexWebView(Context context) {
		super(context);
		init();
	}

	public JalvaDexWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public JalvaDexWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		getSettings().setJavaScriptEnabled(true);
		setWebChromeClient(new FileChooserChromeClient());
	}

	/**
	 * The pending file input callback, or null when no pick is waiting.
	 */
	public ValueCallback<Uri> getmUploadMessage() {
		return mUploadMessage;
	}

	public void clearmUploadMessage() {
		mUploadMessage = null;
	}

	/**
	 * Copies the login cookies saved under "login_cookies" in the LOGIN_INFO preferences
	 * (comma-separated name=value pairs) into the WebView cookie store for url, scoped to domain.
	 * Nothing is set when no cookies are saved.
	 */
	@SuppressWarnings("deprecation")
	public void synCookies(Context context, String url, String domain) {
		SharedPreferences sp = context.getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE);
		String cookies = sp.getString("login_cookies", "");
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		if (!TextUtils.isEmpty(cookies)) {
			for (String nameValue : cookies.split(",")) {
				cookieManager.setCookie(url, nameValue + "; domain=" + domain + "; path=/");
			}
			CookieSyncManager.getInstance().sync();
		}
	}

	/**
	 * Opens the picker for the page's file input. Only an Activity can receive the reply, so in
	 * any other context the input is answered with null at once.
	 */
	private void openFileChooser(ValueCallback<Uri> uploadMsg) {
		if (mUploadMessage != null) {
			mUploadMessage.onReceiveValue(null);
		}
		mUploadMessage = uploadMsg;
		if (getContext() instanceof Activity) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			((Activity) getContext()).startActivityForResult(Intent.createChooser(intent, null),
					FILE_CHOOSER_REQUEST_CODE);
		} else {
			mUploadMessage.onReceiveValue(null);
			mUploadMessage = null;
		}
	}

	private class FileChooserChromeClient extends WebChromeClient {

		// Called by the WebView before API 21 (not part of the public SDK, so no @Override).
		@SuppressWarnings("unused")
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			JalvaDexWebView.this.openFileChooser(uploadMsg);
		}

		@SuppressWarnings("unused")
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
			JalvaDexWebView.this.openFileChooser(uploadMsg);
		}

		@SuppressWarnings("unused")
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			JalvaDexWebView.this.openFileChooser(uploadMsg);
		}

		/**
		 * From API 21 on the page waits for an array; the single picked Uri is handed on as a
		 * one-element array, or null when the pick was cancelled.
		 */
		@TargetApi(21)
		@Override
		public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
				FileChooserParams fileChooserParams) {
			JalvaDexWebView.this.openFileChooser(new ValueCallback<Uri>() {
				@Override
				public void onReceiveValue(Uri value) {
					filePathCallback.onReceiveValue(value == null ? null : new Uri[] { value });
				}
			});
			return true;
		}
	}
}
