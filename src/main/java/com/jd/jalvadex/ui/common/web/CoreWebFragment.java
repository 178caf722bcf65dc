/*
 * Hosts a WebView that loads the page described by a WebArgs. After the layout is inflated,
 * setupWebView runs from onViewCreated and again from bindArgs; it does nothing while args is
 * null, so the page loads once a WebArgs is supplied. Setup enables JavaScript, storage and
 * caching, installs the bridge chrome client, the web view client and a download listener, writes
 * login cookies for a logged-in user, normalizes the URL and loads it with a Referer header. The
 * host activity drives navigation through reload, canGoBack, goBack and getPageTitle, and
 * onDestroy tears the WebView down.
 */
package com.jd.jalvadex.ui.common.web;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.account.AccountHelper;
import com.jd.jalvadex.base.task.user.model.User;
import com.jd.jalvadex.ui.common.web.JSBridge.JSApiRouter;
import com.jd.jalvadex.ui.common.web.widget.NumberProgressBar;
import com.jalvadex.base.config.ConfigUtils;
import com.jalvadex.base.io.log.D;
import com.jalvadex.base.ui.base.BaseFragment;
import com.jalvadex.base.util.AppUtils;
import com.jalvadex.base.util.DeviceUtils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import oicq.wlogin_sdk.tools.MD5;

public class CoreWebFragment
        extends BaseFragment
{
    /**
     * Static, so it is shared by all instances: the next onResume of any instance clears it and
     * reloads that instance's page once.
     */
    public static boolean reloadOnResume = false;
    /**
     * Read only when the cookie list is built in setupWebView, so a value set after setup does not
     * reach the page until setup runs again.
     */
    public static String appToken = "";
    protected Button actionButton;
    /**
     * Holds the URL after normalizeUrl, not the raw argument.
     */
    String currentUrl;
    @Bind({R.id.progressBar})
    NumberProgressBar progressBar;
    @Bind({R.id.page_err})
    protected LinearLayout page_err;
    boolean pendingLoad = false;
    Set<String> visitedUrls = new HashSet();
    /**
     * Set to true after the cookie step whether or not the user is logged in.
     */
    boolean cookiesReady = false;
    boolean initialized = false;
    HashMap<String, String> extraHeaders = new HashMap();
    WebArgs args;
    TextView titleView;
    @Bind({R.id.webView})
    WebView webView;
    /**
     * Answered by onActivityResult for request code 1, then set to null.
     */
    private ValueCallback<Uri> fileUploadCallback;

    public CoreWebFragment() {}

    public CoreWebFragment(WebArgs paramArgs, TextView paramTextView)
    {
        this.args = paramArgs;
        this.titleView = paramTextView;
    }

    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
    {
        return paramLayoutInflater.inflate(R.layout.fragment_core_web, null);
    }

    public void onViewCreated(View paramView, Bundle paramBundle)
    {
        super.onViewCreated(paramView, paramBundle);
        setupWebView();
    }

    public void bindArgs(WebArgs paramArgs, TextView paramTextView)
    {
        this.args = paramArgs;
        this.titleView = paramTextView;
        // setupWebView touches webView, so this must run after the views have been bound.
        setupWebView();
    }

    public void onResume()
    {
        super.onResume();
        if (reloadOnResume)
        {
            reloadOnResume = false;
            reload();
        }
    }

    public void onPause()
    {
        super.onPause();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        if (requestCode == 1)
        {
            // With no pending callback the result is dropped and the superclass call below still
            // runs.
            if (this.fileUploadCallback == null) {
                return;
            }
            // A cancelled or failed pick, or a missing intent, is delivered as null so the page's
            // file input is still answered.
            Uri result = (intent == null) || (resultCode != Activity.RESULT_OK) ? null : intent.getData();

            // Resolve content:// URIs to a file:// path
            if ((result != null) && (result.getScheme().equals("content")))
            {
                String[] filePathColumn = {
                        "_data"
                };
                // The provider is asked for its _data column; if it returns no cursor or no row,
                // the content URI is delivered unchanged.
                Cursor cursor = getActivity().getContentResolver().query(result, filePathColumn, null, null, null);
                if (cursor != null)
                {
                    if (cursor.moveToFirst())
                    {
                        int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                        String mediaPath = cursor.getString(columnIndex);

                        result = Uri.parse("file://" + mediaPath);
                    }
                    cursor.close();
                }
            }
            this.fileUploadCallback.onReceiveValue(result);
            // Nulled so the same callback is not answered a second time.
            this.fileUploadCallback = null;
        }else if(requestCode == 102 && resultCode == Activity.RESULT_OK && intent!=null){
            intent.getStringExtra("code");
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    public void setupWebView()
    {
        // Without args there is no URL or Referer to use, so nothing is configured or loaded.
        if (this.args != null)
        {
            this.webView.getSettings().setJavaScriptEnabled(true);

            // Prepends a fixed token to the WebView's existing user agent string.
            this.webView.getSettings().setUserAgentString("androidppsns " + this.webView.getSettings().getUserAgentString());
            this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            WebSettings localWebSettings = this.webView.getSettings();

            localWebSettings.setDomStorageEnabled(true);
            // 16777216 bytes is 16 × 1024 × 1024, a 16 MiB application cache limit.
            localWebSettings.setAppCacheMaxSize(16777216L);
            // Mode 0 is Context.MODE_PRIVATE; getDir creates the app-private directory if needed
            // and its path becomes the app cache path below.
            File cacheDirectory = getActivity().getApplicationContext().getDir("cache", 0);
            String appCachePath = cacheDirectory.getPath();

            localWebSettings.setDatabaseEnabled(true);
            localWebSettings.setDatabasePath(context.getApplicationContext().getDir("databases", 0).getPath());

            localWebSettings.setUseWideViewPort(true);
            localWebSettings.setLoadWithOverviewMode(true);

            localWebSettings.setAppCachePath(appCachePath);
            localWebSettings.setAllowFileAccess(true);
            localWebSettings.setAppCacheEnabled(true);
            // -1 is WebSettings.LOAD_DEFAULT, the normal cache policy.
            localWebSettings.setCacheMode(-1);

            // The chrome client gets the bridge name WebViewJavascriptBridge and the JSApiRouter
            // class that serves its calls.
            this.webView.setWebChromeClient(new BridgeChromeClient(this, "WebViewJavascriptBridge", JSApiRouter.class));
            this.webView.setWebViewClient(new CoreWebViewClient(this));

            // Cookies carry session values from AccountHelper plus device, channel and app
            // version; wgtoken is the MD5 of the device id joined with a fixed URL.
            if (User.isLogin())
            {
                String[] arrayOfCookies = {
                        "platform=1", "device_id=" + DeviceUtils.getDeviceId(context),
                        "uin=" + AccountHelper.getUin(), "skey=" + AccountHelper.getSkey(),
                        "wg_uin=" + AccountHelper.getUin(), "wg_skey=" + AccountHelper.getSkey(),
                        "channel=" + ConfigUtils.getChannel(context), "appver=" + AppUtils.getVersionName(context),
                        "apptoken=" + appToken,
                        "wgtoken=" + MD5.getMD5String((DeviceUtils.getDeviceId(context) + "http://wd.shop.example/wxd/user/getuserinfo").getBytes()),
                        "login_type=" + AccountHelper.getLoginType(), "open_id=" + AccountHelper.getUin(),
                        "visitkey=" + AccountHelper.getVisitKey()
                };

                // Cookies are written before loadUrl so the first request already carries them.
                syncCookies(arrayOfCookies);
            }
            this.cookiesReady = true;

            this.webView.setDownloadListener(new CoreDownloadListener(this));
            HashMap<String, String> headers = new HashMap();
            // The Referer comes straight from args and is sent only with this first load.
            headers.put("Referer", this.args.referer);
            if (this.args.url != null)
            {
                // The normalized URL is written back into args, so args and currentUrl agree.
                this.args.url = normalizeUrl(this.args.url);
                D.i(this.args.url);
                this.currentUrl = this.args.url;
                this.webView.loadUrl(this.args.url, headers);
            }
        }
    }

    public void onDestroy()
    {
        // The WebView is stopped, emptied and destroyed before the field is nulled; any later call
        // that uses webView on this fragment would fail.
        this.webView.stopLoading();
        this.webView.removeAllViews();
        this.webView.destroy();
        this.webView = null;
        super.onDestroy();
    }

    // Non-http(s) URLs are replaced by the error page; item pages get a "_st" timestamp parameter
    private String normalizeUrl(String paramString)
    {
        String url = paramString;
        if ((paramString.startsWith("http://")) || (paramString.startsWith("https://"))) {
            try
            {
                URL parsed = new URL(paramString);
                if ("item.shop.example".equals(parsed.getHost()))
                {
                    long millis = new Date().getTime();
                    // indexOf > 0 picks the separator: a URL ending in ?id=5 gets &_st=<millis>
                    // appended, one without a query gets ?_st=<millis>.
                    if (paramString.indexOf('?') > 0) {
                        paramString = paramString + "&_st=" + millis;
                    } else {
                        paramString = paramString + "?_st=" + millis;
                    }
                }
                url = paramString;
            }
            catch (MalformedURLException e)
            {
                // On a malformed URL the result keeps the original input string, since url was set
                // to it before parsing.
                e.printStackTrace();
            }
        } else {
            // Any other scheme, such as file: or javascript:, is replaced by the fixed error page.
            url = "http://www.shop.example/error.html";
        }
        return url;
    }

    public void syncCookies(String[] paramArrayOfString)
    {
        //步骤1：创建一个CookieSyncManager实例
        CookieSyncManager cookieSyncMngr=CookieSyncManager.createInstance(this.webView.getContext());
        //步骤2：获取 CookieManager 实例
        CookieManager cookieManager=CookieManager.getInstance();
        //步骤3：setCookie 设置 cookie
        cookieManager.setAcceptCookie(true);
        for (int i = 0; i < paramArrayOfString.length; i++) {
            // Every entry is stored for the same domain, with Domain and Path attributes appended
            // to the name=value pair.
            cookieManager.setCookie("shop.example", paramArrayOfString[i] + ";Domain=shop.example;Path = /");
        }
        //步骤4:同步 cookie
        cookieSyncMngr.sync();
    }

    public void reload()
    {
        this.webView.reload();
    }

    public boolean canGoBack()
    {
        return this.webView.canGoBack();
    }

    public void goBack()
    {
        this.webView.stopLoading();
        this.webView.goBack();
    }

    public CharSequence getPageTitle()
    {
        // WebView.getTitle can return null before a page has loaded.
        return this.webView.getTitle();
    }



}
