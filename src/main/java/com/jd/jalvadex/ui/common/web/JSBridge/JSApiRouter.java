/*
 * Routes named bridge calls from the page to JSApiShare, always acting on the statically held
 * currentActivity.
 */
package com.jd.jalvadex.ui.common.web.JSBridge;

import android.webkit.WebView;

import com.jd.jalvadex.ui.common.web.JSBridge.JSApi.JSApiShare;
import com.jd.jalvadex.ui.common.web.WebActivity;
import com.jalvadex.base.io.log.D;

public class JSApiRouter {

	public static WebActivity currentActivity;

	
	public static void callHandler(WebView webView, String name,
			String jsonParams, JsCallback jsCallback){
		// 如果是有返回值的，说明调用jsCallback
		if (jsCallback != null) {
			// The callback is marked permanent before dispatch, because a share button may apply
			// it on many later clicks.
			jsCallback.setPermanent(true);
			if (name.equals("setShareButton")) {
				JSApiShare.setShareButton(currentActivity, jsonParams, jsCallback);
			} else if (name.equals("share")) {
				JSApiShare.share(currentActivity, jsonParams, jsCallback);
			} else {
				// Unknown names are only logged; calls without a callback are dropped silently.
				D.e("Router中找不到方法"+name);
			}
		}
	}
	
	
}
