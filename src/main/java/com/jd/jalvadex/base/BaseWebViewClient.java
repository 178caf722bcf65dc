/*
 * Routes every URL a WebView is about to load: shouldOverrideUrlLoading tests it against a fixed
 * chain of URL checks and hands it to the first matching handler, most of them abstract for
 * subclasses to supply. Helpers pull an item code or shop id out of a matching URL before its
 * handler is called. The order of the chain decides the route: the item-code check runs before the
 * shop and coupon checks, so a shop URL carrying "ic=" goes to the product handler. The one piece
 * of instance state is the Context from the constructor, used to start activities.
 */
package com.jd.jalvadex.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.login.BaseLoginActivity;
import com.jd.jalvadex.virtual.other.VirtualActivityUtils;

/**
 * 统一的WebViewClient，用来处理paypai规定的跳转
 */
public abstract class BaseWebViewClient extends WebViewClient {

	/**
	 * Used to launch intents; the red-package branch also casts it to Activity and BaseActivity,
	 * and intentFilter skips the launch when it is null.
	 */
	protected Context context;

	public BaseWebViewClient(Context context) {
		this.context = context;
	}

	/** 竞拍固定开头 */
	public static final String WEB_JUMP_PREFIX = "http://b.jalvadex.com/itemweb/item";// 竞拍
	/** WG固定开头 */
	public static final String WG_PREFIX = "http://bases.wanggou.com/itemweb/item";
	public static final String WG_PREFIX_2 = "http://item.wanggou.com/";

	/** Q币固定开头 */
	public static final String QQ_BUY_JUMP_PREFIX = "http://auction1.jalvadex.com/";

	/**
	 * Cuts at the first "&", then at the first "?" of what is left, e.g. "123?a=1&b=2" becomes
	 * "123?a=1" and then "123"; a null argument throws NullPointerException.
	 */
	public String cleanItemCode(String itemCode) {
		if (itemCode.contains("&"))
			itemCode = itemCode.substring(0, itemCode.indexOf("&"));
		if (itemCode.contains("?"))
			itemCode = itemCode.substring(0, itemCode.indexOf("?"));
		if (itemCode.contains("&") || itemCode.contains("?"))
			itemCode = cleanItemCode(itemCode);
		return itemCode;
	}

	public String getItemCode(String url) {
		String itemCode = null;
		if (paramIndex(url, "ic=") >= 0) {
			// 3 is the length of "ic=".
			itemCode = url.substring(paramIndex(url, "ic=") + 3, url.length());
			if (itemCode.contains("&"))
				itemCode = itemCode.substring(0, itemCode.indexOf("&"));
			if (itemCode.contains("?"))
				itemCode = itemCode.substring(0, itemCode.indexOf("?"));
			if (itemCode.contains("&") || itemCode.contains("?"))
				itemCode = cleanItemCode(itemCode);
		} else if (paramIndex(url, "itemId=") >= 0) {
			// 7 is the length of "itemId=".
			itemCode = url.substring(paramIndex(url, "itemId=") + 7, url.length());
			if (itemCode.contains("&"))
				itemCode = itemCode.substring(0, itemCode.indexOf("&"));
			if (itemCode.contains("?"))
				itemCode = itemCode.substring(0, itemCode.indexOf("?"));
			if (itemCode.contains("&") || itemCode.contains("?"))
				itemCode = cleanItemCode(itemCode);
		} else if (url.contains("page_param=")) {
			// Unlike the two checks above this uses plain indexOf, so any text ending in
			// "page_param=" also matches; 11 is its length.
			itemCode = url.substring(url.indexOf("page_param=") + 11,
					url.length());
			if (itemCode.contains("&"))
				itemCode = itemCode.substring(0, itemCode.indexOf("&"));
			if (itemCode.contains("?"))
				itemCode = itemCode.substring(0, itemCode.indexOf("?"));
			if (itemCode.contains("&") || itemCode.contains("?"))
				itemCode = cleanItemCode(itemCode);
		} else if (url.startsWith(WG_PREFIX_2)) {
			itemCode = url.substring(
					WG_PREFIX_2.length(), url.length());
			itemCode = cleanItemCode(itemCode);
		} else if (url.startsWith(QQ_BUY_JUMP_PREFIX)) {
			itemCode = url.substring(QQ_BUY_JUMP_PREFIX.length(), url.length());
			itemCode = cleanItemCode(itemCode);
		}

		return itemCode;
	}

	/** 通过url获取店铺id */
	public String getShopId(String url) {
		String shopId = null;
		if (url.startsWith("http://wd.jalvadex.com/mshop/")) {
			shopId = url.substring(
					url.indexOf("mshop/")
							+ "mshop/".length(), url.length());
			if (shopId.contains("&")) {
				shopId = shopId.substring(0, shopId.indexOf("&"));
			}
			if (shopId.contains("?")) {
				shopId = shopId.substring(0, shopId.indexOf("?"));
			}
			if (shopId.contains("#")) {
				shopId = shopId.substring(0, shopId.indexOf("#"));
			}

			if (shopId.contains("/")) {
				shopId = shopId.substring(0, shopId.indexOf("/"));
			}
		} else if (url.startsWith("http://ms.jalvadex.com/item")) {
			String shopIdPrefix = "shopid=";
			// Takes the value after "shopid=" up to the next "&", e.g. "...?shopid=77&x=1" gives
			// "77".
			int i = url.indexOf(shopIdPrefix) + shopIdPrefix.length();
			shopId = url.substring(i, url.length()).split("&")[0];
		}

		return shopId;
	}

	public static final String GOTO_JALVADEX = "http://gotopaipai/";

	public static final String CLOSE_DIVINER = "http://closediviner/";

	public boolean isDivinerIn(String url) {
		return url.startsWith(GOTO_JALVADEX);
	}

	public boolean isDivinerClose(String url) {
		return url.equals(CLOSE_DIVINER);
	}

	/** 是否包含商品详情ID */
	public boolean hasItemCode(String url) {
		// Tests the same sources as the first four branches of getItemCode, so when this is true
		// getItemCode returns non-null.
		return paramIndex(url, "ic=") >= 0 || paramIndex(url, "itemId=") >= 0
				|| url.startsWith(WG_PREFIX_2) || url.contains("page_param=");
	}

	/** 参数名在url中的位置（须位于?、&或#之后），不存在时返回-1 */
	private static int paramIndex(String url, String name) {
		int i = url.indexOf(name);
		while (i > 0 && "?&#".indexOf(url.charAt(i - 1)) < 0)
			i = url.indexOf(name, i + 1);
		return i;
	}

	/** 是否是微店活动链接 */
	public boolean isWeiShopActivity(String url) {
		return url.startsWith("http://wd.jalvadex.com/mshop/activity");
	}

	/** 是否是微店链接 */
	public boolean isWeiShop(String url) {
		return !isWeiShopActivity(url) && url.startsWith("http://wd.jalvadex.com/mshop/");
	}

	public boolean isLoginUrl(String url) {
		// String.contains is case-sensitive, which is why both the "cpLogin" and "cplogin"
		// spellings are tested; the path may appear anywhere in the URL, such as inside a query
		// parameter.
		boolean twsUrlFlag = url
				.contains("http://b.jalvadex.com/mlogin/tws64/m/h5v1/cpLogin");
		String wgUrl = "http://b.jalvadex.com/mlogin/tws64/m/h5v1/cplogin";
		boolean wgUrlFlag = url.contains(wgUrl);
		boolean qqTwsFlag = url.contains(" http://pt.3g.qq.com/s");

		boolean wgLoginUrlFlag = url
				.contains("http://b.jalvadex.com/mlogin/tws64/m/h5v1/cpLogin");
		return twsUrlFlag || wgUrlFlag || qqTwsFlag || wgLoginUrlFlag;
	}

	public boolean isCouponUrl(String url) {
		boolean isCouponUrl = url.startsWith("http://www.jalvadex.com/promote/coupon/pick_coupon.html");
		// The WX award page matches here too, and since this check runs before isCouponSuccessUrl
		// in shouldOverrideUrlLoading, that page is routed to goCoupon.
		boolean isWXCouponUrl = url
				.startsWith("http://www.jalvadex.com/promote/coupon/weixin_my_award0304V2.html");
		return isCouponUrl || isWXCouponUrl;
	}

	public boolean isCouponSuccessUrl(String url) {
		return url
				.startsWith("http://www.jalvadex.com/promote/coupon/weixin_my_award0304V2.html");
	}

	public boolean isCouponResult(String url) {
		// The prefix includes "couponType=2", so other values or a reordered query do not match.
		return url
				.startsWith("http://www.jalvadex.com/m2/my/quan_list.shtml?couponType=2");
	}

	/** 是否是拍卖结算界面 */
	public boolean isPaiCheapConfirmOrderUrl(String url) {
		return url
				.startsWith("http://m.jalvadex.com/m2/p/cart/order/s_confirm.shtml");
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Log.d("WebClient", url);
		boolean isContinue = false;
		if (url.startsWith("jalvadex://sharepaicheap?1=1&")) {
			// Strips the scheme prefix so goToShare gets only the rest of the query, e.g.
			// "title=a&url=b".
			url = url.replace("jalvadex://sharepaicheap?1=1&", "");
			isContinue = goToShare(url);
		} else if (url.startsWith("jalvadex://wxpay")) {// 微信支付回调
			// Always consumed; the URI is launched as an intent through intentFilter.
			isContinue = true;
			Uri data = Uri.parse(url);
			intentFilter(url, data);
		} else if (isDivinerIn(url)) {
			isContinue = divinerIn(url);
		} else if (isDivinerClose(url)) {
			isContinue = divinerClose(url);
		} else if (hasItemCode(url)) {
			String itemCode = getItemCode(url);
			isContinue = goProductInfo(url, itemCode);
		} else if (isWeiShopActivity(url)) {
			isContinue = goWeiShopActivity(view, url);
		} else if (isWeiShop(url)) {
			String shopId = getShopId(url);
			isContinue = goWeiShop(url, shopId);
		} else if (isCouponUrl(url)) {
			return goCoupon(url);
		} else if (isLoginUrl(url)) {
			return goLogin(url);
		} else if (isCouponResult(url)) {
			return couponResult(url);
		} else if (isCouponSuccessUrl(url)) {
			return couponSuccess(url);
		} else if (isPaiCheapConfirmOrderUrl(url)) {
			return goConfirmOrderForPaiCheap(url);
		} else if (url.startsWith("http://wd.jalvadex.com/wxd/h5.html")) {
			isContinue = download(url);
		} else if (url.contains(".apk")) {
			// ".apk" anywhere in the URL, query included, counts; it is tested only after the more
			// specific branches.
			isContinue = startDownload(url);
		} else if (!TextUtils.isEmpty(url)
				&& url.contains("jalvadex://virtualMobile_getRedPackage")) {
			// Needs context to be a BaseActivity here, otherwise the casts throw
			// ClassCastException; with no appToken the login screen opens instead of the
			// red-package request.
			if (!TextUtils.isEmpty(JalvaDexRequest
					.getParamsValueByKey("appToken"))) {
				// 参与活动
				new VirtualActivityUtils((BaseActivity) context)
						.getRedPackage();
			} else {
				BaseLoginActivity.startLoginActivityForResult((Activity) context,
						-1, "");
			}
			isContinue = true;
		} else if (!TextUtils.isEmpty(url)
				&& (url.startsWith("jalvadex://virtualMobile") || url
						.startsWith("jalvadex://coupon"))) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.putExtra("param", uri.getQuery());
			context.startActivity(intent);
			return true;
		} else {
			// Unmatched URLs keep the default WebViewClient behaviour.
			isContinue = super.shouldOverrideUrlLoading(view, url);
		}
		return isContinue;
	}

	protected boolean startDownload(String url) {
		// The default consumes .apk links without starting anything; subclasses override to
		// download.
		return true;
	}

	protected boolean goToShare(String url) {
		// The default returns false, so the WebView goes on with the original request.
		return false;
	}

	protected void intentFilter(String url, Uri data) {
		// The intent carries only the data URI, no action, and no launch happens when context is
		// null.
		Intent intent = new Intent();
		intent.setData(data);
		if (context != null) {
			context.startActivity(intent);
		}
	}

	/**
	 * Each abstract handler's result becomes the result of shouldOverrideUrlLoading.
	 */
	protected abstract boolean couponResult(String url);

	protected abstract boolean couponSuccess(String url);

	protected abstract boolean download(String url);

	protected abstract boolean goWeiShop(String url, String shopId);

	protected abstract boolean goCoupon(String url);

	protected abstract boolean goProductInfo(String url, String itemCode);

	protected abstract boolean goLogin(String url);

	protected abstract boolean divinerClose(String url);

	protected abstract boolean divinerIn(String url);

	protected boolean goWeiShopActivity(WebView view, String url) {
		view.loadUrl(url);
		return false;
	}

	protected boolean goConfirmOrderForPaiCheap(String url) {
		// The default returns false, so the WebView loads the confirm-order page itself.
		return false;
	}
}
