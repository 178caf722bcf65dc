/*
 * Shows a payment web page in a WebView and turns the page's final redirect into a payment result.
 * The static start methods pass the page url, a success callback prefix, the order id, a from type
 * and an optional forward activity as extras; preCheck reads them back and rejects a bad url or
 * empty prefix. JDPayWebViewClient checks each navigation and each failed load against successUrl.
 * On a match it either extracts a token (fromType 1) or parses a code, then reports through
 * PayRouterActivity, the forward activity, setResult or PayFailedActivity. Back presses go through
 * WebView history and then a confirmation dialog.
 */
package com.jd.jalvadex.order;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.CommonProgressDialog;
import com.jd.jalvadex.view.ConfirmDeleteDialog;
import com.jd.jalvadex.view.JalvaDexWebView;

import java.net.URLDecoder;

/**
 * 京东支付的WebView界面
 */
public class JdPayActivity extends BaseActivity implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener, View.OnClickListener {
    private static final String tag = "JdPayActivity";
    /**
     * Bundle keys and values sent to the forward activity: the token when fromType is 1, otherwise
     * "1" for success or "0" for failure.
     */
    public static final String JD_PAY_TOKEN = "jd_token";
    public static final String JD_PAY_RESULT = "jd_result";
    public static final String JD_PAY_RESULT_SUCCESS = "1";
    public static final String JD_PAY_RESULT_FAIL = "0";
    
    /**
     * Extra keys shared by both start methods and preCheck.
     */
    public static final String FROM_TYPE = "from_type";
    public static final String FORWARD_ACTIVITY = "forward_activity";

    /**
     * Used only in the click statistics sent on the forward path of setPayResult.
     */
    private String orderID = null;

    /**
     * 打开的网页链接及标题
     */
    private String title = "", url = "";
    /**
     * 支付成功回调URL
     */
    private String successUrl = "";
    private JalvaDexWebView webView;
    /**
     * 加载进度条对话框
     */
    private CommonProgressDialog dialog;
    private ImageButton btnGoBack;

    /**
     * Keeps the launch intent so setPayResult can forward its extras unchanged to the target
     * activity.
     */
    private Intent intent = null;
    private String targetClassName = null;
    /**
     * 1 selects token mode, where any callback hit counts as success; any other value, including
     * the default 0, selects code parsing.
     */
    private int fromType = 0;

    /**
     * 启动其他链接
     * @param context
     * @param url
     * @param successUrl 支付成功回调的url
     * @param orderID 订单号
     */
    public static void startActivity(Context context, String url, String orderID, String successUrl, int fromType, String forwardActivityName) {
        Intent intent = new Intent();
        // The url is decoded once here, so preCheck validates and the WebView loads the decoded
        // form; successUrl is stored exactly as given.
        intent.putExtra("url", URLDecoder.decode(url));
        intent.putExtra("successUrl", successUrl);
        intent.putExtra("orderID", orderID);
        intent.putExtra(FROM_TYPE, fromType);
        intent.putExtra(FORWARD_ACTIVITY, forwardActivityName);
        intent.setClass(context, JdPayActivity.class);

        context.startActivity(intent);
    }

    /**
     * Same extras as startActivity; the caller receives requestCode's result only when
     * forwardActivityName is null, because setPayResult otherwise starts that activity instead of
     * calling setResult.
     */
    public static void startActivityForResult(Activity context, String url, String orderID, String successUrl, int fromType, String forwardActivityName, int requestCode) {
    	Intent intent = new Intent();
    	intent.putExtra("url", URLDecoder.decode(url));
    	intent.putExtra("successUrl", successUrl);
    	intent.putExtra(FROM_TYPE, fromType);
    	 intent.putExtra("orderID", orderID);
    	intent.putExtra(FORWARD_ACTIVITY, forwardActivityName);
		intent.setClass(context, JdPayActivity.class);
		
		context.startActivityForResult(intent, requestCode);
		
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On invalid extras no views exist yet and webView is null, so goBack falls through to
        // onBackPressed and the activity closes without a page.
        if (!preCheck()) {
            goBack();
        } else {
            init();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 初始化
     */
    private void init() {
        setUpViews();
        setUpListeners();

        Log.d(tag, "title:" + title + " url：" + url);
    }

    /**
     * 读取intent传值并检查传值是否合法
     */
    private boolean preCheck() {
        intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            successUrl = intent.getStringExtra("successUrl");
            orderID = intent.getStringExtra("orderID");
            targetClassName = intent.getStringExtra(FORWARD_ACTIVITY);
            fromType = intent.getIntExtra(FROM_TYPE, 0);
        }

        // An empty successUrl is rejected because every url starts with and contains the empty
        // string, so each page would count as the callback.
        return URLUtil.isValidUrl(url) && !TextUtils.isEmpty(successUrl);
    }

    /**
     * 按键返回
     */
    private void goBack() {
        if (webView == null) {
            onBackPressed();
        } else {
            Log.d("WEBVIEW", "WebView can goBack = " + webView.canGoBack());
            // Walks back through the page history first; the exit confirmation appears only on the
            // first page.
            if (webView.canGoBack()){
            	webView.goBack();
            } else {
                showCancelDialog();
            }
        }

    }

    private void showCancelDialog() {
        final ConfirmDeleteDialog cancelDialog = new ConfirmDeleteDialog(this, "确定要退出支付流程吗？");

        cancelDialog.setConfirmListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancelDialog.dismiss();
                // Router mode reports the cancel as callBack(5, 0), the same status payFailed
                // uses; otherwise the failure screen opens with a cancel message.
                if (ThirdPartyPayment.isPayRouter) {
                    PayRouterActivity.callBack(JdPayActivity.this, 5, 0);
                    finish();
                } else {
                    Intent intentCancel = new Intent(JdPayActivity.this, PayFailedActivity.class);
                    intentCancel.putExtra("message", "用户取消支付");
                    startActivity(intentCancel);
                    finish();
                }
            }
        });

        cancelDialog.show();
    }

    /**
     * 根据url地址内容，设置JD支付结果
     *
     * @param url
     */
    private void setResult(String url) {
        Log.d("JDPay", "jd web url : " + url);
        // -1 means the url is not the callback and is ignored; 0 is success; other codes map to a
        // message, e.g. "...?code=400" gives "ip地址异常".
        int result = getPayResult(url);
        Log.d("JDPay", "jd result : " + result);
        switch (result) {
            case -1:
                return;
            case 0:
                setPayResult(true, "");
                finish();
                return;
            case 100:
                // The url parameter is reused to carry the failure message into payFailed.
                url = "缺少必要参数";
                break;
            case 200:
                url = "非法appid";
                break;
            case 300:
                url = "解密失败";
                break;
            case 400:
                url = "ip地址异常";
                break;
            case 500:
                url = "payid实效，请重新获取";
                break;
            case 999:
                url = "未知异常";
                break;
            default:
                url = "未知异常";
                break;
        }

        payFailed(url);

        finish();
    }

    private void payFailed(String url) {
        if (ThirdPartyPayment.isPayRouter) {
            PayRouterActivity.callBack(this, 5, 0);
        } else {
            Intent intentCancel = new Intent(this, PayFailedActivity.class);
            // An empty message falls back to a generic payment-failed text.
            intentCancel.putExtra("message", TextUtils.isEmpty(url)?"用户支付失败":url);
            startActivity(intentCancel);
        }
    }

    protected void setPayResult(boolean isSuccess, String token) {

        // Router mode reports callBack status 1 or 0 and skips both the forward activity and
        // setResult.
        if (ThirdPartyPayment.isPayRouter) {
            if (isSuccess) {
                PayRouterActivity.callBack(this, 5, 1);
            } else {
                PayRouterActivity.callBack(this, 5, 0);
            }
            finish();
        } else {
            /** 路由功能首先使用，数据传递方式
             * 1. 由指定的Activity处理
             * 2. 通过setResult返回 */
            if (targetClassName != null) {
                Intent intent = new Intent();
                intent.setClassName(this, targetClassName);
                Bundle bundle;
                if (this.intent != null) {
                    // The forwarded bundle is the full launch extras, so the target also receives
                    // url, successUrl and orderID alongside the result.
                    bundle = this.intent.getExtras();
                } else {
                    bundle = new Bundle();
                }
                // In token mode only the token is added; the success flag is not.
                if (fromType == 1) {
                    bundle.putString(JD_PAY_TOKEN, token);
                } else {
                    bundle.putString(JD_PAY_RESULT, isSuccess ? JD_PAY_RESULT_SUCCESS : JD_PAY_RESULT_FAIL);
                }
                //---支付结果统计---
                pvClick = null;
                // Click statistics are sent only on the forward path, tagged with the order id.
                pvClick= new PVClick();
                pvClick.setPtag("20381.43.7");
                pvClick.setClickParams("orderID=" + orderID);
                PVClickAgent.onEvent(pvClick);

                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                if (isSuccess) {
                    // Reaches the caller only when started through startActivityForResult.
                    setResult(Activity.RESULT_OK);
                } else {
                    setResult(Activity.RESULT_CANCELED);
                }
            }
            finish();
        }
    }

    /**
     * 初始化布局
     */
    private void setUpViews() {

        setContentView(R.layout.activity_web_jdpay);

        // setUpListeners dereferences webView, so the layout must contain this id as a
        // JalvaDexWebView.
        webView = (JalvaDexWebView) findViewById(R.id.webView);
        btnGoBack = (ImageButton) findViewById(R.id.btn_go_back);
        btnGoBack.setOnClickListener(this);
    }

    /**
     * 设置监听
     */
    private void setUpListeners() {
        /*** 设置启用Javascript* **/
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.requestFocus();

        /*** 覆盖WebViewClient父类的方法 **/
        JDPayWebViewClient webViewClient = new JDPayWebViewClient();
        webView.setWebViewClient(webViewClient);
        webView.loadUrl(url);
    }

    /**
     * 销毁时的操作
     */
    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // closed first.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();

        // 从父容器中将webview移除，然后再destory()
        if (webView != null) {
            // The WebView is detached from its parent before destroy is called on it.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
        }

        if (webView != null) {
            webView.destroy();
        }
    }
    
    private int getPayResult(String url) {
        if (TextUtils.isEmpty(url) || !url.contains(successUrl)) {
            return -1;
        }
        
        // If successUrl itself contains "code=0", every matching url is success without parsing.
        if (successUrl.contains("code=0")) {
        	return 0;
        }
         
        int index = url.indexOf("code=");
        
        if (index==-1) {
        	return 999;
        }
        
        // code= 后没有值
        if (index+5>=url.length()) {
        	return 999;
        }
        
        int lastIndex = 0;
        if (url.contains("&")) {
        	// If "&" appears only before "code=", indexOf returns -1 and the check below yields
        	// 999.
        	lastIndex = url.indexOf("&", index);
        } else {
        	lastIndex = url.length();
        }
        
        if (index+5>lastIndex) {
        	return 999;
        }
        
        String codeStr = url.substring(index+5, lastIndex);

        int code = 0;
        try {
        	// A non-numeric code such as "abc" becomes 0, which setResult treats as success.
        	code = Integer.parseInt(codeStr);
        } catch (Exception e) {
        	code = 0;
        }
        
		return code;
    }
    
    private String getTokenFromCallbackUrl(String url) {
    	String token = "";
        if (!TextUtils.isEmpty(url)) {
            int index = url.indexOf("?token=");
            // A missing marker gives -1 and leaves the token empty, as does a marker found before
            // the end of the successUrl length.
            if (index >= successUrl.length()) {
            	token = url.substring(index + 1);
                if (token.length() <= "token=".length()) {
                	token = "";
                } else {
					token = token.substring("token=".length());
				}
            }
        }
        
        return token;
    }

    /**
     * Four hooks act on navigation: page start, load error and url override check for the
     * callback, and page finish hides the progress dialog.
     */
    class JDPayWebViewClient extends WebViewClient {

        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d("WEB START", url);

            // Pages other than the callback show one progress dialog, created on first use and
            // reshown later.
            if (url.startsWith(successUrl)) {
                if (fromType == 1) {
                	String token = getTokenFromCallbackUrl(url);
                	Log.d(tag, "onPageStarted - token: " + token);
                    setPayResult(true, token);
                } else {
                	setResult(url);
				}
            } else {
                if (dialog == null) {
                    dialog = CommonProgressDialog.show(JdPayActivity.this, "加载中，请稍后...");
                } else if (!dialog.isShowing()) {
                    dialog.show();
                }
            }

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.d("WEB ERROR", url);
            // A failed load of the callback url still produces the result, since the url alone
            // carries it.
            if (failingUrl.startsWith(successUrl)) {
            	if (fromType == 1) {
                	String token = getTokenFromCallbackUrl(failingUrl);
                	Log.d(tag, "onReceivedError - token: " + token);
                    setPayResult(true, token);
                } else {
                	setResult(failingUrl);
				}
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load, so the page is not shown.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returns true for every url: valid ones are loaded by hand unless they match the
            // callback, invalid ones only raise a toast.
            if (URLUtil.isValidUrl(url)) {
                if (url.startsWith(successUrl)) {
                    if (fromType == 1) {
                    	String token = getTokenFromCallbackUrl(url);
                    	Log.d(tag, "shouldOverrideUrlLoading - token: " + token);
                        setPayResult(true, token);
                    } else {
                    	setResult(url);
					}
                } else {
                    view.loadUrl(url);
                }
            } else {
                Log.e("jingdong", "url : " + url);
                toast("坏的链接");
            }

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d("WEB FINISHED", url);
            // The dialog is created in onPageStarted for non-callback pages before any finish
            // arrives.
            dialog.dismiss();
        }

    }


    @Override
    public void onClick(View v) {
        // The on-screen back button follows the same history-then-confirm path as goBack.
        goBack();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        Log.d("PAY", "onKeyUp");

        // The hardware back key skips page history and always asks for confirmation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showCancelDialog();
            return false;
        } else
            return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Stops any page load when a dialog this activity listens to is cancelled.
        webView.stopLoading();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button reports failure; every button dismisses the dialog.
        if (DialogInterface.BUTTON_POSITIVE == which) {
            setPayResult(false, "");
        }
        dialog.dismiss();
    }
}
