/*
 * Shows an H5 payment page in a WebView and turns the first navigation to the success callback URL
 * into a payment result. onCreate calls preCheck to read the page URL, the success URL prefix, an
 * optional forward class and the from-type from the launching intent, and only then builds the
 * views. TenpayWebViewClient checks each page start, load error and navigation against successUrl
 * and calls setPayResult, which reports to PayRouterActivity, forwards to the target class, or
 * sets the activity result, and then finishes. Leaving through the back button or the back key
 * goes through a confirm dialog that reports a cancel.
 */
package com.jd.jalvadex.order;

import android.app.Activity;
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
import com.jd.jalvadex.view.CommonProgressDialog;
import com.jd.jalvadex.view.ConfirmDeleteDialog;

/**
 * Desc  财付通H5支付过渡页
 */
public class TenpayWebActivity extends BaseActivity implements DialogInterface.OnCancelListener,
        DialogInterface.OnClickListener, View.OnClickListener {

    private final static String tag = TenpayWebActivity.class.getSimpleName();

    /**
     * Intent extra naming the activity class to open after payment; when absent, setPayResult
     * falls back to setResult.
     */
    public static final String   FORWARD_ACTIVITY   = "forward_activity";
    public static final  java.lang.String TENPAY_RESULT   = "tenpay_result";
    public static final  java.lang.String TENPAY_TOKEN = "tenpay_token";
    /**
     * Intent extra choosing the result form: 1 makes setPayResult pass the callback token, any
     * other value passes TENPAY_RESULT.
     */
    public static final  String FROM_TYPE = "from_type";

    public static final String TENPAY_RESULT_SUCCESS = "1";
    public static final String TENPAY_RESULT_FAIL = "0";

    private String title   = "";
    private String url     = "";
    /**
     * Prefix, not an exact URL: any page whose URL starts with it counts as a successful payment.
     */
    private String successUrl = "";
    private WebView webView;
    private Intent intent             = null;
    private String targetClassName = null;
    /**
     * Defaults to 0 when the extra is missing, which selects the TENPAY_RESULT form.
     */
    private int fromType = 0;

    private ImageButton btnGoBack;

    /**
     * Returns true only when url is a URL that URLUtil accepts and successUrl is non-empty; with
     * no intent both stay empty and the check fails.
     */
    public boolean preCheck() {

        intent = getIntent();
        if (null != intent) {
            url = intent.getStringExtra("url");
            successUrl = intent.getStringExtra("successUrl");
            targetClassName = intent.getStringExtra(FORWARD_ACTIVITY);
            fromType = intent.getIntExtra(FROM_TYPE, 0);
        }

        if (URLUtil.isValidUrl(url) && !TextUtils.isEmpty(successUrl)) {
            return true;
        }

        return false;
    }

    /**
     * The on-screen back button uses this path: it steps back through WebView history first and
     * asks to quit only once no history is left.
     */
    private void goBack() {
        // webView is still null when preCheck failed in onCreate, so the activity is left without
        // a dialog.
        if (null == webView) {
            this.onBackPressed();
        } else {
            Log.d("WEBVIEW", "WebView can goBack = " + webView.canGoBack());
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                    showCancelDialog();
            }
        }
    }

    private void showCancelDialog() {

        final ConfirmDeleteDialog cancelDialog = new ConfirmDeleteDialog(TenpayWebActivity.this,
                "确定要退出支付流程吗？");

        // Confirming cancels the payment: in router mode it reports 0 through PayRouterActivity,
        // otherwise it opens PayFailedActivity with a cancel message.
        cancelDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before finish so it does not outlive the activity
                // window.
                cancelDialog.dismiss();

                if(ThirdPartyPayment.isPayRouter){
                    PayRouterActivity.callBack(TenpayWebActivity.this, 0, 0);
                    finish();
                }
                else {
                    Intent intent = new Intent(TenpayWebActivity.this, PayFailedActivity.class);
                    intent.putExtra("message", "用户取消支付");
                    startActivity(intent);
                    finish();
                }


            }
        });

        cancelDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A bad launch intent skips init, so no layout is set and goBack sees a null webView and
        // calls onBackPressed.
        if (!preCheck()) {
            goBack();
            return;
        }
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void init() {
        setUpViews();
        setUpListeners();

        Log.d(tag, "title:" + title + " url：" + url);
    }

    /**
     * In router mode the result goes to PayRouterActivity as 1 for success or 0 for failure, and
     * the token is dropped. Otherwise, with a forward class, the new intent gets the launching
     * intent's extras plus either TENPAY_TOKEN (fromType 1) or TENPAY_RESULT "1"/"0"; with no
     * forward class the caller gets RESULT_OK or RESULT_CANCELED.
     */
    protected void setPayResult(boolean isSuc, String token) {

        //支付路由返回结果
        if(ThirdPartyPayment.isPayRouter){
            if(isSuc){
                PayRouterActivity.callBack(this, 0, 1);
            }
            else{
                PayRouterActivity.callBack(this, 0, 0);
            }
            finish();
            return;
        }

        // 如果有转向逻辑, 先传递data, 再跳转
        if (null != targetClassName) {
            Intent intent = new Intent();
            intent.setClassName(this, targetClassName);

            Bundle bundle;
            // Copying the launching extras passes url, successUrl and any other incoming extras on
            // to the target activity.
            if (null != this.intent) {
                bundle = this.intent.getExtras();
            } else {
                bundle = new Bundle();
            }

            if (fromType == 1) {
                bundle.putString(TENPAY_TOKEN, token);
            } else {
                bundle.putString(TENPAY_RESULT, isSuc? TENPAY_RESULT_SUCCESS : TENPAY_RESULT_FAIL);
            }

            intent.putExtras(bundle);

            startActivity(intent);
        } else {
            if (isSuc) {
                setResult(Activity.RESULT_OK);
            } else {
                setResult(Activity.RESULT_CANCELED);
            }
        }
        // Reached in both the forward and setResult branches, so the WebView page is always closed
        // after a result.
        finish();
    }

    private void setUpViews() {
        setContentView(R.layout.activity_web_tenpay);

        webView = (WebView) findViewById(R.id.webView);

        btnGoBack=(ImageButton)findViewById(R.id.btn_go_back);
        btnGoBack.setOnClickListener(this);
    }

    private void setUpListeners() {
        // JavaScript is enabled for the H5 payment page, and the custom client must be set before
        // loadUrl so the first navigation is already checked.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.requestFocus();

        TenpayWebViewClient tenpayWebViewClient = new TenpayWebViewClient();
        webView.setWebViewClient(tenpayWebViewClient);
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // The progress dialog belongs to this window and is dismissed before the activity is torn
        // down.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();

        // The WebView is detached from its parent before destroy, as WebView.destroy expects a
        // view that is no longer in the hierarchy.
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
        }

        if (webView != null) {
            webView.destroy();
        }
    }

    private String getTokenFromCallbackUrl(final String url) {

        String token = "";

        if (!TextUtils.isEmpty(url)) {

            int tokenTitleStart = url.indexOf("?token=");
            // indexOf returns -1 when "?token=" is absent, which is below any length, so the token
            // stays empty; the marker must also sit at or beyond successUrl's length.
            if (!(tokenTitleStart < successUrl.length())) {

                token = url.substring(tokenTitleStart + 1);
                // A bare "?token=" with nothing after it yields an empty token instead of an empty
                // substring error.
                if (!(token.length() > "token=".length())) {
                    token = "";
                } else {
                    token = token.substring("token=".length());
                }
            }
        }
        return token;
    }

    class TenpayWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d("WEB START", url);

            // A success URL is handled as soon as its load starts; any other page shows or reuses
            // the shared progress dialog.
            if (url.startsWith(successUrl)) {

                // 如果是fromType 为1, 仅传回token
                if (fromType == 1) {

                    String token = getTokenFromCallbackUrl(url);

                    Log.d(tag, "onPageStarted - token empty: " + TextUtils.isEmpty(token));

                    setPayResult(true, token);

                } else {
                    setPayResult(true, "");
                }
            } else {

                if (dialog == null) {
                    dialog = CommonProgressDialog.show(TenpayWebActivity.this, "加载中，请稍后...");
                } else if (!dialog.isShowing()){
                    dialog.show();
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.d("WEB ERROR", url);

            // A success URL that fails to load still counts as a completed payment, so a callback
            // host that cannot be reached does not block the result.
            if (failingUrl.startsWith(successUrl)) {

                // 如果是fromType 为1, 仅传回token
                if (fromType == 1) {

                    String token = getTokenFromCallbackUrl(failingUrl);

                    Log.d(tag, "onReceivedError - token empty: " + TextUtils.isEmpty(token));

                    setPayResult(true, token);

                } else {
                    setPayResult(true, "");
                }

            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Cancelling stops loading any page whose certificate fails.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (URLUtil.isValidUrl(url)) {
                if (url.startsWith(successUrl)) {

                    // 如果是fromType 为1, 仅传回token
                    if (fromType == 1) {
                        String token = getTokenFromCallbackUrl(url);

                        Log.d(tag, "shouldOverrideUrlLoading - token empty: " + TextUtils.isEmpty(token));

                        setPayResult(true, token);

                    } else {
                        setPayResult(true, "");
                    }
                } else {
                    view.loadUrl(url);
                }
            } else {
                toast("坏的链接");
            }

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d("WEB FINISHED", url);

            // Dismissal only hides the dialog, so onPageStarted can show the same instance again
            // for the next page.
            if (dialog != null) {
                dialog.dismiss();
            }

        }
    }

    @Override
    public void onClick(View v) {

            goBack();
    }

    /**
     * The back key goes straight to the quit dialog without walking WebView history, and returning
     * false leaves the event unconsumed.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.d("PAY", "onKeyUp");

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showCancelDialog();
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Created lazily by the first non-success onPageStarted and shared by the client and
     * onDestroy.
     */
    CommonProgressDialog dialog;

    @Override
    public void onCancel(DialogInterface arg0) {
        // When a dialog reports cancel to this listener, the page load in progress is stopped.
        webView.stopLoading();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // -1 is DialogInterface.BUTTON_POSITIVE; only that button reports a failed payment, and
        // every button dismisses the dialog.
        if (-1 == which) {
            setPayResult(false, "");
        }
        dialog.dismiss();
    }
}
