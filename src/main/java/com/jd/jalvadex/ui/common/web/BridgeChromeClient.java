/*
 * Bridges page JavaScript to native code and keeps the fragment's progress bar and title in step
 * with loading. The script goes in once per load from onProgressChanged; its prompt() calls reach
 * onJsPrompt, are checked against OWN_DOMAINS and dispatched by reflection, and JsCallback answers
 * using the script's callback slot index.
 */
package com.jd.jalvadex.ui.common.web;

import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.jd.jalvadex.ui.common.web.JSBridge.JsCallback;

import org.json.JSONObject;

import java.lang.reflect.Method;

/**
 * The page calls NAME.callHandler(name, params, callback); the injected script hands the call over
 * through prompt() as JSON {name, params, cbId}, and it goes to the api class's static
 * callHandler(WebView, String, String, JsCallback). Only pages of the app's own sites reach it.
 */
public class BridgeChromeClient extends WebChromeClient {
	/** The app's own sites: the session cookies' domain and the me tab's page. */
	static final String[] OWN_DOMAINS = {"shop.example", "market.example"};

	CoreWebFragment fragment;
	String injectedName;
	Class<?> apiClass;
	/**
	 * Cleared at progress 25 or lower and set once the script is loaded: progress 10 clears it, 30
	 * injects, 60 does nothing more.
	 */
	boolean injected;

	public BridgeChromeClient(CoreWebFragment fragment, String injectedName, Class<?> apiClass) {
		this.fragment = fragment;
		this.injectedName = injectedName;
		this.apiClass = apiClass;
	}

	String bridgeScript() {
		// The window[b] guard skips a second install on the same page; _callback drops the stored
		// function unless its third argument is true, so permanent callbacks can fire repeatedly.
		return "javascript:(function(b){if(window[b])return;var c=[];window[b]={callHandler:function(n,p,f){c.push(f);"
				+ "prompt(JSON.stringify({name:n,params:typeof p=='string'?p:JSON.stringify(p),cbId:c.length-1}));},"
				+ "_callback:function(i,r,k){var f=c[i];if(!k)c[i]=null;if(f)f(r);}};})('" + injectedName + "')";
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		fragment.progressBar.setProgress(newProgress);
		fragment.progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
		if (newProgress <= 25) {
			injected = false;
		} else if (!injected) {
			view.loadUrl(bridgeScript());
			injected = true;
		}
		super.onProgressChanged(view, newProgress);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		if (fragment.args != null && fragment.args.updateTitleFromPage && fragment.titleView != null) {
			fragment.titleView.setText(title);
		}
	}

	static boolean isOwnPage(String url) {
		String host = Uri.parse(url).getHost();
		for (String domain : OWN_DOMAINS) {
			// Matching the whole host or a dot-prefixed suffix accepts "m.shop.example" but not
			// "xshop.example"; a URL with no host is refused.
			if (host != null && (host.equals(domain) || host.endsWith("." + domain))) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		if (!isOwnPage(url)) {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}
		try {
			JSONObject call = new JSONObject(message);
			// getMethod finds only public methods, and invoke with a null receiver needs the
			// method to be static; either failing lands in the catch and cancels the prompt.
			Method method = apiClass.getMethod("callHandler", WebView.class, String.class, String.class, JsCallback.class);
			JsCallback callback = call.has("cbId") ? new JsCallback(view, injectedName, call.getInt("cbId")) : null;
			method.invoke(null, view, call.getString("name"), call.optString("params"), callback);
			result.confirm("");
		} catch (Exception e) {
			Log.e("BridgeChromeClient", "callHandler failed", e);
			result.cancel();
		}
		return true;
	}
}
