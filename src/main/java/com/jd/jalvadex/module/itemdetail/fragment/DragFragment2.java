package com.jd.jalvadex.module.itemdetail.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jd.jalvadex.R;

/**
 * The lower page of the item detail: the product's description web page, loaded the first time
 * the page is dragged in.
 */
public class DragFragment2 extends Fragment {

    private WebView webView;
    private String url;
    private boolean loaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.module_fragment_detail_drag2, container, false);
        webView = (WebView) view.findViewById(R.id.wv_module_detail);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient());
        loaded = false;
        if (url != null) {
            load();
        }
        return view;
    }

    /** Shows the description page at url; the same page is not loaded twice. */
    public void initView(String url) {
        if (!url.equals(this.url)) {
            this.url = url;
            loaded = false;
        }
        if (webView != null && !loaded) {
            load();
        }
    }

    private void load() {
        webView.loadUrl(url);
        loaded = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
}
