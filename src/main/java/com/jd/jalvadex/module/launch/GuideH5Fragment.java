/*
 * Shows the guide as a local HTML page from the app assets in a WebView, and ends it when the page
 * navigates to one fixed asset URL. A listener supplied through setGuideOver is told the guide is
 * over, either at that navigation or when the index page is missing.
 */
package com.jd.jalvadex.module.launch;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jd.jalvadex.R;
import com.jd.jalvadex.app.BaseFragment;

import java.io.IOException;

/**
 * 交互引导H5页面
 */
public class GuideH5Fragment extends BaseFragment {

    /**
     * Navigating to this URL signals that the guide is finished; the URL itself is never loaded.
     */
    private final String JUPM_URL = "file:///android_asset/welcome/undefined";
    WebView guide_webView;
    GuideActivity.GuideOver listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        try {
            // Opening and closing the asset only tests that the page exists. If it is missing, the
            // listener ends the guide when it is already set, but the view is still built and the
            // URL still loaded.
            getActivity().getAssets().open("welcome/index.html").close();
            Log.d("GuideH5Fragment", "true");
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("GuideH5Fragment", "false");
            if (listener != null) {
                listener.onGuideOver();
            }
        }
        View view = inflater.inflate(R.layout.fragment_guide_h5, container, false);
        guide_webView = (WebView) view.findViewById(R.id.guide_webView);
        String pathUrl = "file:///android_asset/welcome/index.html"; // 访问assets文件夹中的静态页面URL

        guide_webView.loadUrl(pathUrl);
        guide_webView.setWebChromeClient(new WebChromeClient());
        guide_webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (JUPM_URL.equals(url)) {
                    if (listener != null) {
                        listener.onGuideOver();
                    }
                } else {
                    view.loadUrl(url);
                }
                return true;

            }
        });
        // JavaScript is enabled for the page, and the two viewport settings scale it to the screen
        // width.
        guide_webView.getSettings().setJavaScriptEnabled(true);
        guide_webView.getSettings().setLoadWithOverviewMode(true);//页面缩放至屏幕宽度
        guide_webView.getSettings().setUseWideViewPort(true);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the WebView: clears only its in-memory cache (false keeps disk files), empties
        // its parent, and destroys it.
        if (guide_webView != null) {
            guide_webView.clearCache(false);
            guide_webView.removeAllViews();
            if (guide_webView.getParent() != null) {
                ((ViewGroup) guide_webView.getParent()).removeAllViews();
            }
            guide_webView.destroy();
        }
    }

    public void setGuideOver(GuideActivity.GuideOver listener) {
        this.listener = listener;
    }

}
