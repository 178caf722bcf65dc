/*
 * Shows the after-sale refund flow as a web page built from a URL passed in the Intent, with a
 * back button and a seller-contact button. load installs a WebViewClient that keeps all navigation
 * inside the WebView and sends the order-detail page back to the built refund URL. On the login
 * page it clears the session and asks the user to log in again. The login result and an upload
 * pick both return through onActivityResult: the first reloads the page and the second hands the
 * picked file to the WebView. launch packs the four extras that load reads.
 */
package com.jd.jalvadex.member.order;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import cn.drarito.framework.base.text.StringUtil;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.common.QQCommunication;
import com.jd.jalvadex.login.BaseLoginActivity;
import com.jd.jalvadex.view.JalvaDexWebView;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 *售后服务动态化
 * 
 */
public class RefundHtmlActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(id = R.id.ib_refund_back)
	ImageButton ib_refund_back;
	
	@ViewInject(id = R.id.ib_connect)
	ImageButton ib_connect;
	
	@ViewInject(id = R.id.webView)
	JalvaDexWebView webView;
	
	String sellerUin;
	String dealCode;
	String dealSubCode;
	/**
	 * Refund URL with the deal parameters appended; it is kept so the client can return to it when
	 * the order-detail page is requested.
	 */
	StringBuffer sb;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund_html_layout);
		addListeners();
		load();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void addListeners() {
		ib_refund_back.setOnClickListener(this);
		ib_connect.setOnClickListener(this);
	}
	
	private void load(){
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every URL returns true, so the WebView never hands navigation to another app;
				// each branch loads its own page.
				if(url.contains("http://m.shop.example/m2/p/cart/order/orderdetail.shtml?_wv=1&new=1")){
					view.loadUrl(sb.toString());
				}else if(url.contains("http://b.shop.example/mlogin/tws64/m/h5v1/cpLogin")){
					// On a login-page redirect, cookies and the appToken request parameter are
					// dropped before the dialog offers a new login, whose result returns with
					// request code 1389.
					clearCookies();
					JalvaDexRequest.removeParam("appToken");
					showAlertDialog("温馨提示", "登录已过期，请重新登录", "知道了", false, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							BaseLoginActivity.startLoginActivityForResult(RefundHtmlActivity.this, 1389, "request");
						}
					});
					
				}else{
					view.loadUrl(url);
				}
				return true;
			}
			
		});
		sellerUin = getIntent().getStringExtra("sellerUin");
		dealCode = getIntent().getStringExtra("dealCode");
		dealSubCode = getIntent().getStringExtra("dealSubCode");
		String refundUrl = getIntent().getStringExtra("refundUrl");
		sb = new StringBuffer(refundUrl);
		// Without a dealCode no page is loaded. A URL that already has a query, e.g. "x?a=1", gets
		// "&deal_id=", and one without a query gets "?deal_id=".
		if(!StringUtil.isEmpty(dealCode)){
			if(refundUrl.contains("?"))
				sb.append("&deal_id=");
			else
				sb.append("?deal_id=");
			sb.append(dealCode);
			if(!StringUtil.isEmpty(dealSubCode)){
				// The child trade id keeps the first two dash-separated parts of dealCode and
				// replaces the rest with dealSubCode, e.g. "A-B-C" with "9" gives "A-B-9".
				String[] strs = dealCode.split("-");
				StringBuffer childId = new StringBuffer(strs[0]);
				childId.append("-").append(strs[1]).append("-").append(dealSubCode);
				sb.append("&trade_id=").append(childId.toString());
			}
			webView.loadUrl(sb.toString());
		}
	 }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_connect:
			if (!TextUtils.isEmpty(sellerUin)) {
				QQCommunication.startQQ(mContext,
						sellerUin, "");
			} else {
				toast("暂无联系方式!");
			}
			break;
		case R.id.ib_refund_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handledKey = false;
		// Back steps back in the WebView history while it has any. Otherwise the
		// default handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			handledKey = true;
			webView.goBack();
		}
		if (!handledKey) {
			handledKey = super.onKeyDown(keyCode, event);
		}
		return handledKey;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 4876 delivers an upload pick to the WebView's pending callback. A cancelled pick
		// or missing data passes null, and the callback is cleared afterwards.
		if (requestCode == 4876) {
			if (webView.getmUploadMessage() != null) {
				Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
				webView.getmUploadMessage().onReceiveValue(result);
				webView.clearmUploadMessage();
			}
		} else if (requestCode == 1389) { // 登录跳转Activity
			// The page is reloaded so it is fetched again after the new login.
			webView.reload();
		}
	}

	/**
	 * Starts this activity with the four extras that load reads. refundUrl must be non-null,
	 * because load wraps it in a StringBuffer.
	 */
	public static void launch(Context context, String sellerUin,
			String dealCode, String dealSubCode, String refundUrl) {
		Intent intent = new Intent(context, RefundHtmlActivity.class);
		intent.putExtra("sellerUin", sellerUin);
		intent.putExtra("dealCode", dealCode);
		intent.putExtra("dealSubCode", dealSubCode);
		intent.putExtra("refundUrl", refundUrl);
		context.startActivity(intent);
	}
}
