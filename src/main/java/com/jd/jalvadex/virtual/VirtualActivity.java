/*
 * Hosts a web view for top-up pages and turns its custom-scheme links into native screens. init
 * picks one of two page addresses from intent extras and loads it with shared request parameters.
 * intercept, called by the web view client, handles login, contact picking, page switches, red
 * packets and in-app shop links. Results come back through onActivityResult: request 101 reloads
 * the current page after login, and 102 passes the picked contact's first number to a page
 * function. onResume opens the order detail screen when DataCenter holds a virtual order id.
 */
package com.jd.jalvadex.virtual;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.app.DataCenter;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.base.BaseWebViewClient;
import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.home.HtmlActivity;
import com.jd.jalvadex.login.BaseLoginActivity;
import com.jd.jalvadex.member.login.QQBuyUserSession;
import com.jd.jalvadex.product.ProductInfo12Activity;
import com.jd.jalvadex.shop.ShopInfoActivity;
import com.jd.jalvadex.view.JalvaDexWebView;
import com.jd.jalvadex.virtual.other.VirtualActivityUtils;

/**
 * 话费充值
 */
public class VirtualActivity extends BaseActivity {
	/**
	 * URL holds whichever of these two addresses is current; login reloads and redirects reuse it.
	 */
	public static final String QQ = "http://app.shopimg.example/h5/virtualPay/virtual.html";
	public static final String PHONE = "http://app.shopimg.example/h5/phonePay/phone.html";
	private String URL = QQ;
	/**
	 * Query string appended to the page address; a login link replaces it with its own query so
	 * the same page can be reloaded after login.
	 */
	private String mParam = "";
	private JalvaDexWebView content_web;
	private TextView text_title;
	private MyWebViewClient client = null;
	/**
	 * Read from the "type" extra only when a param extra is present.
	 */
	int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_virtual);
		content_web = (JalvaDexWebView) findViewById(R.id.content_web);
		text_title = (TextView) findViewById(R.id.text_title);
		init();
	}

	// 重写onKeyDown事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back first steps through web history; the activity handles back only when there is no
		// history or the key is repeating.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
				&& content_web.canGoBack()) {
			content_web.goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 初始化
	 */
	private void init() {
		mParam = getIntent().getStringExtra("param");
		String title = getIntent().getStringExtra("title");
		if (!TextUtils.isEmpty(title)) {
			text_title.setText(title);
		}
		client = new MyWebViewClient(mContext);
		content_web.setWebViewClient(client);
		if ("http://app.shop.example/".contains("gamma")) {
			content_web
					.getSettings()
					.setUserAgentString(
							"MQQBrowser/26 Mozilla/5.0 (Linux; U; Android 2.3.7; zh-cn; MB200 Build/GRJ22; CyanogenMod-7) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
		}
		// Without a param extra, the phone page loads with ver=3 and user_qq. user_qq comes from
		// the QQ session only when the stored platform is QQ, which is also the default when
		// unset.
		if (TextUtils.isEmpty(mParam)) {
			String user_qq = "";
			if ("QQ".equals(PreferenceManager
					.getDefaultSharedPreferences(mContext).getString(
							"current_platform", "QQ"))) {
				QQBuyUserSession session = new QQBuyUserSession(mContext);
				user_qq = session.getUserQQNum();
			}
			URL = PHONE;
			content_web.loadUrl(JalvaDexRequest.initGetUrl(URL)
					+ "&user_qq=" + user_qq + "&ver=3");
		} else {
			type = getIntent().getIntExtra("type", 0);
			// Only 5 selects the QQ page; 6 and every other value select the phone page.
			if (type == 6) {
				URL = PHONE;
			} else if (type == 5) {
				URL = QQ;
			} else {
				URL = PHONE;
			}
			content_web.loadUrl(JalvaDexRequest.initGetUrl(URL) + "&" + mParam);
		}
		Log.i("msg", "URL:" + URL + "param:" + mParam);
	}

	// 拦截
	private boolean intercept(String url) {
		if ((!TextUtils.isEmpty(url)) && url.contains("jalvadex://login")) {
			// Keeps everything after the first question mark; with none, indexOf gives -1 and the
			// whole URL is kept.
			mParam = url.substring(url.indexOf("?") + 1);
			BaseLoginActivity.startLoginActivityForResult(this, 101, "");
			return true;
		} else if ((!TextUtils.isEmpty(url))
				&& url.contains("jalvadex://mailList")) {
			Uri uri = Uri.parse(url);
			// Saved for request 102; checkNum names the JavaScript function that later receives
			// the number.
			inputVal = uri.getQueryParameter("inputVal");
			checkNum = uri.getQueryParameter("checkNum");
			Intent intent = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, 102);
			return true;
		} else if ((!TextUtils.isEmpty(url))
				&& url.contains("jalvadex://redirectPage")) {
			Uri uri = Uri.parse(url);
			final String ver = uri.getQueryParameter("ver");
			final String target = uri.getQueryParameter("target_flag");
			// contains tests whether target is a substring, so "phone" or "Pay" also select the
			// phone page.
			if (!TextUtils.isEmpty(target) && "phonePay".contains(target)) {
				URL = PHONE;
			} else if (!TextUtils.isEmpty(target) && "qqPay".contains(target)) {
				URL = QQ;
			} else {
				URL = PHONE;
			}
			// Stops the custom-scheme navigation, then posts the load so it runs after this
			// callback returns. History is cleared one second later so back does not return to the
			// old page.
			content_web.stopLoading();
			content_web.postDelayed(new Runnable() {
				@Override
				public void run() {
					content_web.loadUrl(JalvaDexRequest.initGetUrl(URL) + "&"
							+ "ver=" + ver);
					content_web.postDelayed(new Runnable() {
						@Override
						public void run() {
							content_web.clearHistory();
						}
					}, 1000);
				}
			}, 0);
			return true;
		} else if ((!TextUtils.isEmpty(url))
				&& url.contains("jalvadex://virtualMobile_getRedPackage")) {
			// 拆红包
			VirtualActivityUtils virtualActivityUtils = new VirtualActivityUtils(
					(BaseActivity) mContext);
			virtualActivityUtils.getRedPackage();// 拆红包
			return true;
		} else if ((!TextUtils.isEmpty(url)) && url.startsWith("http")
				&& url.contains("shop.example")) {
			// Any http link containing shop.example opens in HtmlActivity, titled by its title
			// query parameter.
			Uri uri = Uri.parse(url);
			String title = uri.getQueryParameter("title");
			Intent intent = new Intent(mContext, HtmlActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("url", url);
			startActivity(intent);
			return true;
		}
		// Unmatched URLs go on to BaseWebViewClient handling.
		return false;
	}

	/**
	 * showSource switches the footer meta tag to show="false" and only logs the result; nothing in
	 * this class registers it.
	 */
	final class InJavaScriptLocalObj {
		public void showSource(String html) {
			html = html.replace("<meta id=\"showfooternav\" show=\"true\">",
					"<meta id=\"showfooternav\" show=\"false\">");
			Log.d("HTML", html);
		}
	}

	private class MyWebViewClient extends BaseWebViewClient {

		public MyWebViewClient(Context context) {
			super(context);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			JalvaDexLog.i("msg", "  shouldOverrideUrlLoading  url:" + url);
			// intercept runs before the base class, so links it claims never reach the base
			// handlers.
			if (intercept(url)) {
				return true;
			}
			JalvaDexLog.i("msg", "  shouldOverrideUrlLoading  url 2:" + url);
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		protected boolean couponSuccess(String url) {
			return false;
		}

		@Override
		protected boolean couponResult(String url) {
			return false;
		}

		@Override
		protected boolean goLogin(String url) {
			return false;
		}

		@Override
		protected boolean goCoupon(String url) {
			return false;
		}

		@Override
		protected boolean download(String url) {
			return false;
		}

		@Override
		protected boolean goWeiShop(String url, String shopId) {
			// Shop links open ShopInfoActivity with the shop id.
			Intent intent = new Intent(VirtualActivity.this.mContext, ShopInfoActivity.class);
			intent.putExtra("shopId", shopId);
			startActivity(intent);

			return true;
		}

		@Override
		protected boolean goProductInfo(String url, String itemCode) {
			// Links carrying tuanflag=1 are declined. A negative request code makes
			// startActivityForResult behave like startActivity, so no result comes back.
			if (url.contains("tuanflag=1")) {
				return false;
			}
			Intent intent = new Intent(VirtualActivity.this.mContext, ProductInfo12Activity.class);
			intent.putExtra("itemCode", itemCode);
			startActivityForResult(intent, -1);
			return true;
		}

		@Override
		protected boolean goConfirmOrderForPaiCheap(String url) {

			return super.goConfirmOrderForPaiCheap(url);
		}

		@Override
		protected boolean goToShare(String url) {
			return super.goToShare(url);
		}

		@Override
		protected boolean divinerIn(String url) {
			return false;
		}

		@Override
		protected boolean divinerClose(String url) {
			return false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		/**
		 * 如果拆完红包到id
		 */
		if (!TextUtils.isEmpty(DataCenter.getInstance().getVirtualOrderId())) {
			// 跳转到虚拟充值订单详情页
			Intent intent = new Intent(this, VirtualOrderDetailActivity.class);
			// The id is read before clearVirtual, and the clear keeps the detail page from
			// reopening on the next resume.
			intent.putExtra("orderId", DataCenter.getInstance()
					.getVirtualOrderId());
			DataCenter.getInstance().clearVirtual();
			startActivity(intent);
		}
	}

	private String inputVal = "";
	private String checkNum = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		JalvaDexLog.i("msg",
				"login  back! requestCode:" + requestCode + " resultCode:"
						+ resultCode);
		if (requestCode == 101) {// 登录状态返回
			// Reloads even on a non-OK result if an appToken parameter is now present. History is
			// cleared after one second, as in the redirect case.
			if (!TextUtils.isEmpty(JalvaDexRequest
					.getParamsValueByKey("appToken"))
					|| resultCode == RESULT_OK) {// 成功登录成功状态返回
				JalvaDexLog.i("msg", "login success back!");
				// 加载H5到页面
				content_web.loadUrl(JalvaDexRequest.initGetUrl(URL) + "&"
						+ mParam);
				content_web.postDelayed(new Runnable() {
					@Override
					public void run() {
						content_web.clearHistory();
					}
				}, 1000);
			}
		} else if (requestCode == 102) {// 手机联系人返回
			if (resultCode == RESULT_OK) {
				ContentResolver reContentResolverol = getContentResolver();
				// The picked contact's id selects its phone rows. Only the first number is used,
				// and nothing is sent when the contact has none.
				Uri contactData = data.getData();
				@SuppressWarnings("deprecation")
				Cursor cursor = managedQuery(contactData, null, null, null,
						null);
				cursor.moveToFirst();
				String contactId = cursor.getString(cursor
						.getColumnIndex(ContactsContract.Contacts._ID));
				// 得到联系人的第一个号码
				Cursor phone = reContentResolverol.query(
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						null,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID
								+ " = ?", new String[] { contactId }, null);
				String usernumber = null;
				if (phone.moveToNext()) {
					usernumber = phone
							.getString(phone
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				}
				phone.close();
				if (!TextUtils.isEmpty(usernumber)) {
					// Calls the page function named by checkNum with the number as a string, e.g.
					// checkNum "setNum" and number "123" give javascript:void(setNum('123')).
					content_web.loadUrl("javascript:void(" + checkNum + "('"
							+ usernumber + "'))");
				}

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
