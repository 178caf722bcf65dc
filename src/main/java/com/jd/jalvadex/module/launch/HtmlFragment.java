/*
 * Shows a URL in a WebView with pull-to-refresh and a progress bar, and bridges the page to native
 * code. Link taps go through SuperWebViewClient. On the home screen, links other than the
 * fragment's own tab URL open in a new HtmlActivity; elsewhere H5BussinessLogic gets first chance,
 * then http(s) loads in place and other schemes go to the system. Page scripts call local_obj, and
 * those calls are posted to HtmlHandler, which updates the title, shows the share button or
 * redirects to login on the main thread.
 */
package com.jd.jalvadex.module.launch;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.jd.jalvadex.R;
import com.jd.jalvadex.app.BaseFragment;
import com.jd.jalvadex.app.NormalTitleBarActivity;
import com.jd.jalvadex.config.APIConfig;
import com.jd.jalvadex.entities.ShareInfo;
import com.jd.jalvadex.module.home.HomeActivity;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

public class HtmlFragment extends BaseFragment {
    /**
     * Must equal H5BussinessLogic.REQUEST_CODE_LOGIN, because onActivityResult loads toUrl only
     * when that class also recognises the code.
     */
    public final static int REQUEST_CODE_LOGIN = 777; // 登录

    public static final int LOAD_PC = 2001;
    public static final int UPDATE_TITLE = 2002;
    public static final int SHOW_SHARE_BUTTON = 2003;
    @Bind(R.id.srl_webview_container)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.wv_content)
    WebView wvContent;
    @Bind(R.id.pb_load)
    ProgressBar pbLoad;

    /**
     * With isHome true and a HomeActivity host, link taps open new screens instead of navigating
     * in place.
     */
    boolean isHome;
    String url;
    Activity activity;
    HtmlHandler htmlHandler;
    String title;
    int loadCount;

    public HtmlFragment() {
    }

    /**
     * url, title and isHome go into the arguments so they survive fragment re-creation; onCreate
     * reads them back.
     */
    public static HtmlFragment newInstance(@NonNull String url, CharSequence title) {
        return newInstance(url, title, false);
    }

    public static HtmlFragment newInstance(@NonNull String url, CharSequence title, boolean isHome) {
        HtmlFragment fragment = new HtmlFragment();
        Bundle args = new Bundle();
        args.putCharSequence("url", url);
        args.putCharSequence("title", title);
        args.putBoolean("isHome", isHome);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The handler exists before any view, so JavaScript callbacks and onPageFinished always
        // have somewhere to post.
        htmlHandler = new HtmlHandler(this);
        if (null != args) {
            url = args.getString("url");
            title = args.getString("title");
            isHome = args.getBoolean("isHome");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_html, container, false);
        ButterKnife.bind(this, view);
        init();
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        wvContent.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        wvContent.onResume();
    }

    private void init() {
        // JavaScript is needed for the local_obj bridge and for the source dump injected in
        // onPageFinished; the user agent gets an app suffix so pages can detect the app.
        wvContent.getSettings().setJavaScriptEnabled(true);
        wvContent.getSettings().setLoadsImagesAutomatically(true);
        wvContent.getSettings().setUserAgentString(wvContent.getSettings().getUserAgentString() + "/JDDuoBaoDaoAndroid");
        Log.d("HtmlFragment", "UserAgent : " + wvContent.getSettings().getUserAgentString());

        // Exposes InJavaScriptLocalObj to page scripts as window.local_obj, the name the injected
        // script in onPageFinished calls.
        wvContent.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");

        wvContent.getSettings().setBlockNetworkImage(false);
        wvContent.getSettings().setLoadWithOverviewMode(true);
        wvContent.getSettings().setUseWideViewPort(true);
        wvContent.getSettings().setDefaultTextEncodingName("utf-8");
        wvContent.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        wvContent.getSettings().setTextZoom(100);
        wvContent.getSettings().setDefaultFontSize(16);
        wvContent.getSettings().setDomStorageEnabled(true);
        wvContent.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        wvContent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        wvContent.setWebViewClient(new SuperWebViewClient());
        wvContent.setWebChromeClient(new SuperWebChromeClient());

        // Pull-to-refresh reloads the current page, and onPageFinished stops the spinner.
        wvContent.loadUrl(url);

        swipeRefreshLayout.setColorSchemeResources(R.color.main_red);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                wvContent.reload();
            }
        });
    }

    public void back2top() {
        if (wvContent != null) {
            wvContent.scrollTo(0, 0);
        }
    }

    /**
     * On the starting url a supplied title wins, and a title of 10 or more characters is cut to
     * its first 10 plus "...", e.g. 12 characters show 10 and "...". Any other page, or no
     * supplied title, shows the page's own title.
     */
    private void updateTitle() {
        if (wvContent != null) {
            WebBackForwardList webBackForwardList = wvContent.copyBackForwardList();
            if (webBackForwardList != null) {
                WebHistoryItem item = webBackForwardList.getCurrentItem();
                if (item != null) {
                    Log.d("SuperWebChromeClient", "WebHistoryItem item::" + item.getTitle() + "  " + item.getUrl() + "  ");
                    if (url.equals(item.getUrl())) {
                        if (TextUtils.isEmpty(title)) {
                            activity.setTitle(item.getTitle());
                        } else {
                            String showTitle = title;
                            if (title.length() >= 10) {
                                showTitle = title.substring(0, 10) + "...";
                            }
                            activity.setTitle(showTitle);
                        }
                    } else {
                        activity.setTitle(item.getTitle());
                    }
                }
            }
        }
    }

    /**
     * A non-empty JSON string is parsed as ShareInfo and shows the share icon; an empty one sets
     * icon 0 and clears the entity. Only a NormalTitleBarActivity host is changed.
     */
    private void showShareBtn(String json) {
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            ShareInfo shareEntity = gson.fromJson(json, ShareInfo.class);
            if (getActivity() instanceof NormalTitleBarActivity) {
                NormalTitleBarActivity baseActivity = (NormalTitleBarActivity) getActivity();
                baseActivity.setRight(R.mipmap.top_share_2x);
                baseActivity.setShareEntity(shareEntity);
            }
        } else {
            if (getActivity() instanceof NormalTitleBarActivity) {
                NormalTitleBarActivity baseActivity = (NormalTitleBarActivity) getActivity();
                baseActivity.setRight(0);
                baseActivity.setShareEntity(null);
            }
        }
    }

    /**
     * ButterKnife.unbind then sets wvContent to null, so the destroy in onDestroy runs only when
     * this teardown has not. Each destroy call only logs an exception.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != wvContent) {
            try {
                wvContent.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ButterKnife.unbind(this);
        activity = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (null != wvContent) {
            try {
                wvContent.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * After a successful login started here, loads the toUrl extra if the login screen returned
     * one.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (H5BussinessLogic.onActivityResult(getActivity(), requestCode, resultCode, data)) {
            if (requestCode == REQUEST_CODE_LOGIN && resultCode == Activity.RESULT_OK) {
                if (null != data && data.hasExtra("toUrl")) {
                    String toUrl = data.getStringExtra("toUrl");
                    if (!TextUtils.isEmpty(toUrl)) {
                        wvContent.loadUrl(toUrl);
                    }
                }
            }
        }
    }

    /**
     * Steps back in the WebView history and returns true when there is history, telling the caller
     * the back step was used; otherwise returns false.
     */
    public boolean canGoBack() {
        boolean flag = false;
        if (wvContent != null && wvContent.canGoBack()) {
            wvContent.goBack();
            flag = true;
        }
        return flag;
    }

    /**
     * Holds the fragment weakly so a pending message does not keep a destroyed fragment alive;
     * messages that arrive after it is collected are dropped.
     */
    private static class HtmlHandler extends Handler {

        private final WeakReference<HtmlFragment> fragmentWeakReference;

        private HtmlHandler(HtmlFragment htmlFragment) {
            fragmentWeakReference = new WeakReference<HtmlFragment>(htmlFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            String json;
            HtmlFragment htmlFragment = fragmentWeakReference.get();
            if (htmlFragment != null) {
                switch (msg.what) {
                    case HtmlFragment.UPDATE_TITLE:
                        htmlFragment.updateTitle();
                        break;
                    case HtmlFragment.LOAD_PC:
                        htmlFragment.loadPCLogin();
                        break;
                    case SHOW_SHARE_BUTTON:
                        json = (String) msg.obj;
                        htmlFragment.showShareBtn(json);
                        break;
                }
            }
        }
    }

    /**
     * Passes the current url, URL-encoded, as ReturnUrl so the login page can send the user back
     * here.
     */
    public void loadPCLogin() {
        try {
            String targetUrl = "https://passport.auction-app.example/new/login.aspx?ReturnUrl=" + URLEncoder.encode(url, "UTF-8");
            if (!TextUtils.isEmpty(targetUrl) && null != wvContent) {
                wvContent.loadUrl(targetUrl);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void showSource(String html) {
            // Looks in the page source sent by onPageFinished for a body holding only the NotLogin
            // error JSON; removing pending LOAD_PC first folds repeated hits into one redirect.
            if (!TextUtils.isEmpty(html) && html.contains("<body>{\"error\":\"NotLogin\"}</body>")) {
                if (null != htmlHandler) {
                    htmlHandler.removeMessages(LOAD_PC);
                    htmlHandler.sendEmptyMessage(LOAD_PC);
                }
            }
        }

        @JavascriptInterface
        public String getAppPlatform() {
            return "android";
        }

        @JavascriptInterface
        public void getInfo(String json) {
            Log.d("InJavaScriptLocalObj", "getInfo() json : " + json);
            // Whitespace-only payloads are ignored, so this path never hides the share button; a
            // new payload replaces any still pending.
            if (!TextUtils.isEmpty(json) && !TextUtils.isEmpty(json.trim())) {
                htmlHandler.removeMessages(SHOW_SHARE_BUTTON);
                htmlHandler.sendMessage(htmlHandler.obtainMessage(SHOW_SHARE_BUTTON, json));
            }
        }
    }

    class SuperWebViewClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancels on every SSL error, so pages with certificate problems are not loaded.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean bFlag = false;

            if (!TextUtils.isEmpty(url)) {
                if (isHome && activity instanceof HomeActivity) {
                    if (!(HtmlFragment.this.url.equals(APIConfig.URL_H5_HOME) && HtmlFragment.this.url.contains(url))
                            && !(HtmlFragment.this.url.equals(APIConfig.URL_H5_AUCTION) && HtmlFragment.this.url.contains(url))
                            && !(HtmlFragment.this.url.equals(APIConfig.URL_H5_CATEGORY) && HtmlFragment.this.url.contains(url))) {
                        HtmlActivity.launch(activity, url, "", -1);
                        bFlag = true;
                    }
                } else {
                    // A JDAction link is dispatched natively. Plain http(s) is loaded explicitly
                    // and counted in loadCount. Other schemes go to the system and count as
                    // handled even if no app opens them.
                    if (H5BussinessLogic.dispatchUrl(HtmlFragment.this, url)) {
                        bFlag = true;
                    } else if (url.startsWith("http:") || url.startsWith("https:")) {
                        if (null != wvContent) {
                            wvContent.loadUrl(url);
                            loadCount++;
                        }
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        bFlag = true;
                    }
                }
            }

            return bFlag;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The injected script sends the page HTML to showSource for the not-logged-in check;
            // the title update is posted to the handler.
            view.loadUrl("javascript:window.local_obj.showSource('<head>'+" +
                    "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            if (null != htmlHandler) {
                htmlHandler.sendEmptyMessage(UPDATE_TITLE);
            }
            if (null != swipeRefreshLayout) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    private class SuperWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides; any lower value shows it again, so each new load displays
            // progress.
            if (null != pbLoad) {
                if (newProgress >= 100) {
                    pbLoad.setVisibility(View.GONE);
                } else {
                    if (pbLoad.getVisibility() == View.GONE) {
                        pbLoad.setVisibility(View.VISIBLE);
                    }
                    pbLoad.setProgress(newProgress);
                }
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            Log.d("SuperWebChromeClient", "title : " + title);
            super.onReceivedTitle(view, title);
        }
    }
}
