/*
 * Displays the web page named by the "html" intent extra, with a header taken from "title" and a
 * loading image while pages load. setWebView configures the view, installs clients that toggle the
 * loading image and handle link taps, and then loads the page. Under the confirm receipt title,
 * the stored login key is appended to the address and the return address is cut out of it. A link
 * to that return address ends the screen with result code 8001 and the token, or starts a login
 * when the link has no token. The login result then reloads the page with the new key, and back
 * presses step through web history first.
 */
package com.jd.jalvadex.member.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drarito.framework.base.text.StringUtil;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.login.BaseLoginActivity;
import com.jd.jalvadex.view.JalvaDexWebView;

public class HtmlActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Found in the layout during onCreate, and every later method relies on it being set.
     */
    private JalvaDexWebView webView;
    private ImageView loadingImg;
    /**
     * Also selects the special confirm receipt flow in setWebView and in the link handler.
     */
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.html_layout);
        webView = (JalvaDexWebView) findViewById(R.id.html_web);
        loadingImg = (ImageView) findViewById(R.id.html_loading_img);
        findViewById(R.id.html_back_img).setOnClickListener(this);

        String html = getIntent().getStringExtra("html");
        title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.html_title)).setText(title);
        setWebView(html);

    }

    public void setWebView(String html) {
        WebSettings setting = webView.getSettings();
        // Turns on JavaScript and zoom with built-in controls, and turns off the cache so every
        // load goes to the network. Wide viewport with overview mode fits the page to the screen
        // width.
        setting.setJavaScriptEnabled(true);
        setting.setSupportZoom(true);//默认启动和支持内置的缩放控件
        setting.setBuiltInZoomControls(true);//启动内置的缩放控件
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setUseWideViewPort(true);//图片自适应手机屏幕
        setting.setLoadWithOverviewMode(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingImg.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadingImg.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Shown at each page start and hidden by page finish, a load error or 100 percent
                // progress, whichever comes first.
                loadingImg.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // cftReturnUrl is set in setWebView before the first load in this flow, so it is
                // ready when links arrive.
                if ("确认收货".equals(title)) {
                    if(url.contains(cftReturnUrl)){
                        if(url.contains("token=")) {
                            // Everything after the first "token=" becomes the token, so
                            // "...?token=abc" gives "abc".
                            String[] tokenArr = url.split("token=");
                            String token = tokenArr[1];
                            Intent data = getIntent();
                            data.putExtra("token", token);
                            // The caller gets result code 8001 with this screen's starting intent,
                            // which now also holds the token.
                            setResult(8001, data);
                            finish();
                        } else {
                            // When the link has no token, the user is sent to log in with request
                            // code 20000; onActivityResult handles that code by reloading the page
                            // with the new key.
                            BaseLoginActivity.startLoginActivityForResult(HtmlActivity.this, 20000, "");
                        }
                    } else {
                        view.loadUrl(url);
                    }
                } else
                    view.loadUrl(url);
                // Every link loads inside this web view instead of being passed to another app.
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (100 == newProgress) {
                    loadingImg.setVisibility(View.GONE);
                }
            }
        });

        // Reads the login key from the user preferences file; an empty key ends the screen with a
        // failure toast.
        if ("确认收货".equals(title)) {
            SharedPreferences sp = getSharedPreferences("com.qq.buy.user",
                    Context.MODE_PRIVATE);
            String sKey = sp.getString("sp_login_skey", "");
            if(StringUtil.isEmpty(sKey)){
                toast("财付通确认收货失败");
                finish();
            } else {
                StringBuffer sb = new StringBuffer(html);
                sb.append("&lskey=").append(sKey);
                // Example: for "...return_url=x/done.html&y=1" this keeps the text after
                // "return_url=", cuts it at the first "html&" to get "x/done.", then appends
                // "html" to give "x/done.html". The address must contain "return_url=", or index 1
                // throws.
                cftReturnUrl = html.split("return_url=")[1];
                cftReturnUrl = cftReturnUrl.split("html&")[0];
                cftReturnUrl = cftReturnUrl + "html";
                Log.d("cftReturnUrl", cftReturnUrl);
                webView.loadUrl(sb.toString());
            }
        } else
            webView.loadUrl(html);
    }
    /**
     * Set only in the confirm receipt flow.
     */
    private String cftReturnUrl;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.html_back_img:
                // The header back button does the same as the hardware back key.
                if (webView.canGoBack())
                    webView.goBack();
                else
                    onBackPressed();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on the login started from the link handler. Whatever the login result, it
        // reads the key again, then either reloads the original address with that key or ends with
        // a failure toast.
        if (20000 == requestCode) {
            SharedPreferences sp = getSharedPreferences("com.qq.buy.user",
                    Context.MODE_PRIVATE);
            String sKey = sp.getString("sp_login_skey", "");
            if(StringUtil.isEmpty(sKey)){
                toast("财付通确认收货失败");
                finish();
            } else {
                String html = getIntent().getStringExtra("html");
                StringBuffer sb = new StringBuffer(html);
                sb.append("&lskey=").append(sKey);
                webView.loadUrl(sb.toString());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles back presses while web history exists; otherwise the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
