/*
 * Tests the web activity with ShopServer running and the account logged out before each test.
 * open() starts WebActivity the way the app does and turns the recorded intent into a live
 * activity. js() plays the page's script: it hands a JSON call to the WebChromeClient's onJsPrompt
 * and then drains the main looper so that work posted by the bridge has run before anything is
 * asserted. The tests cover the session cookies after sign-in, the share button and its panel, and
 * the toast for a share call that lacks a title.
 */
package com.jd.jalvadex.ui.common.web;

import static com.jd.jalvadex.login.LoginTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.account.AccountHelper;
import com.jd.jalvadex.ui.login.CommunityLoginTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ShopServer;

/** The community web page, its cookies and its JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {
	/**
	 * Used both as the loaded address and as the page URL for bridge calls that are expected to be
	 * accepted.
	 */
	static final String URL = "http://m2.market.example/my/index.shtml";
	/**
	 * The panelTitle value becomes the share dialog's title, and links.Link is the text expected
	 * on the clipboard after sharing.
	 */
	static final String SHARE = "{\"title\":\"集市\",\"msg\":\"好东西\",\"imgUrl\":\"http://img.example/a.png\","
			+ "\"panelTitle\":\"分享给朋友\",\"links\":{\"Link\":\"http://m2.market.example/s/1\"}}";

	@Before
	public void startServer() throws Exception {
		ShopServer.startForApp();
		// Every test starts signed out; only the cookie test signs in.
		AccountHelper.logout();
	}

	/** The web page as the me tab opens it ("我的集市"). */
	static WebActivity open() {
		// WebActivity.start needs a launching activity, and Robolectric only records the intent it
		// starts, so the next line builds that intent into a real activity.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		WebActivity.start(host, "我的集市", URL, true);
		return Robolectric.buildActivity(WebActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
	}

	/** Calls the bridge the way the page's script does: prompt() with {name, params, cbId}. */
	static void js(WebView webView, String pageUrl, String name, String params) throws Exception {
		// params is put in as a string, not a nested object, and cbId 0 is the id the answer must
		// name in _callback(0,.
		org.json.JSONObject call = new org.json.JSONObject().put("name", name).put("params", params).put("cbId", 0);
		// The receiver does nothing, so any value the bridge returns through the prompt result is
		// dropped; only side effects are checked.
		shadowOf(webView).getWebChromeClient().onJsPrompt(webView, pageUrl, call.toString(), "",
				new JsPromptResult(new JsResult.ResultReceiver() {
					public void onJsResultComplete(JsResult result) {
					}
				}));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void opensUrlWithSessionCookies() throws Exception {
		CommunityLoginTest.signIn();
		WebActivity web = open();
		assertEquals("我的集市", web.getTitleBar().getTitleView().getText().toString());
		WebView webView = (WebView) web.findViewById(R.id.webView);
		assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
		// The cookies are read for a different host than the page, so they must be set for that
		// domain for these checks to pass.
		String cookies = CookieManager.getInstance().getCookie("http://shop.example/");
		assertTrue(cookies, cookies.contains("uin=" + AccountHelper.getUin()));
		assertTrue(cookies, cookies.contains("skey=" + AccountHelper.getSkey()));
		assertTrue(cookies, cookies.contains("platform=1"));
	}

	@Test
	public void shareButtonFromPageSharesLink() throws Exception {
		WebActivity web = open();
		WebView webView = (WebView) web.findViewById(R.id.webView);
		js(webView, "http://zc.qq.com/phone/index.html", "setShareButton", SHARE);
		// The first call came from a page on another host, so no child here shows that the call
		// added no button.
		assertEquals(0, web.titleRightLayout.getChildCount());
		js(webView, URL, "setShareButton", SHARE);
		// Child 0 exists only because the call from URL was accepted.
		web.titleRightLayout.getChildAt(0).performClick();
		AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("分享给朋友", shadowOf(panel).getTitle().toString());
		// Clicking this item must copy the link and answer the page, which the next lines check.
		shadowOf(panel).clickOnItem(6);
		shadowOf(Looper.getMainLooper()).idle();
		ClipboardManager cm = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("http://m2.market.example/s/1", cm.getPrimaryClip().getItemAt(0).getText().toString());
		// The bridge answers by loading a javascript: URL into the WebView, so the last loaded URL
		// carries the callback.
		String answer = shadowOf(webView).getLastLoadedUrl();
		assertTrue(answer, answer.startsWith("javascript:WebViewJavascriptBridge._callback(0,")
				&& answer.contains("shareSuccess") && answer.contains("Link"));
	}

	@Test
	public void shareWithoutTitleShowsCodesMessage() throws Exception {
		WebActivity web = open();
		js((WebView) web.findViewById(R.id.webView), URL, "share", "{\"msg\":\"x\"}");
		// The JSON has msg but no title, and that is the case that gives this toast.
		assertEquals("json转换失败", ShadowToast.getTextOfLatestToast());
	}
}
