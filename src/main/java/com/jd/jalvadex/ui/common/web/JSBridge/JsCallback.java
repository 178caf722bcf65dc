/*
 * Holds the WebView weakly, the injected object name and a callback slot, and turns apply(json)
 * into a javascript: URL loaded in that view.
 */
package com.jd.jalvadex.ui.common.web.JSBridge;

import android.webkit.WebView;

import java.lang.ref.WeakReference;

/**
 * Answers one call of the page: apply(json) runs the page's callback with json.
 */
public class JsCallback {
	private final WeakReference<WebView> webViewRef;
	private final String injectedName;
	private final int index;
	/**
	 * Sent as the third argument of _callback; true keeps the page's function so later apply calls
	 * reach it again.
	 */
	private boolean permanent;

	public JsCallback(WebView view, String injectedName, int index) {
		this.webViewRef = new WeakReference<WebView>(view);
		this.injectedName = injectedName;
		this.index = index;
	}

	public void setPermanent(boolean permanent) {
		this.permanent = permanent;
	}

	public void apply(String json) throws JsCallbackException {
		WebView view = webViewRef.get();
		if (view == null) {
			throw new JsCallbackException("the WebView of this callback is gone");
		}
		// json is inserted unquoted and must be a JavaScript expression: index 3 and {"ok":1} give
		// <name>._callback(3,{"ok":1},false).
		view.loadUrl("javascript:" + injectedName + "._callback(" + index + "," + json + "," + permanent + ")");
	}

	public static class JsCallbackException extends Exception {
		public JsCallbackException(String msg) {
			super(msg);
		}
	}
}
