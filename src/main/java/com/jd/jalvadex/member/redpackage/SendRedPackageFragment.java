/*
 * Shows the sent red packet detail web page inside a fragment and sends some links from that page
 * to native screens. onCreateView builds a vertical layout that holds a web view whose client
 * overrides BaseWebViewClient hooks. Login links open the login screen, and shop and product links
 * open native activities and log a click event. The other hooks return false and leave those links
 * to the base client. isFinish lets the host step back through web history before closing, and
 * onActivityResult marks the next page view as a return.
 */
package com.jd.jalvadex.member.redpackage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.jd.jalvadex.base.BaseFragment;
import com.jd.jalvadex.base.BaseWebViewClient;
import com.jd.jalvadex.login.BaseLoginActivity;
import com.jd.jalvadex.member.login.QQBuyUserSession;
import com.jd.jalvadex.product.ProductInfo12Activity;
import com.jd.jalvadex.shop.ShopInfoActivity;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.JalvaDexWebView;

public class SendRedPackageFragment extends BaseFragment {

    /**
     * The page address, loaded once when the view is created; it asks for type 1 from the app.
     */
    private final  String URL = "http://www.jalvadex.com/m2/my/redpac_detail_v2.html?type=1&from=app";
    /**
     * Assigned in onCreateView and null before that, which isFinish checks for.
     */
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);

        webView = new JalvaDexWebView(getActivity());
        // Each hook returns true when it has handled the link natively and false to leave the link
        // to the base client.
        webView.setWebViewClient(new BaseWebViewClient(getActivity()) {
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
                // Uses request code 101 with an empty extra; the result comes back through
                // onActivityResult below, which only sets launchType.
                BaseLoginActivity.startLoginActivityForResult(getActivity(), 101, "");
                return true;
            }

            @Override
            protected boolean goCoupon(String url) {
                return false;
            }

            @Override
            protected boolean goWeiShop(String url, String shop_id) {
                // Finds the dap query pair: "...&shop=5&dap=abc" splits on "&", and "dap=abc" is
                // the first piece that contains "dap=" in any letter case.
                String[] arr = url.split("&");
                String dapStr = "";
                for (String temp : arr) {
                    if (temp.toLowerCase().contains("dap=")) {
                        dapStr = temp;
                        break;
                    }
                }
                // A length over 4 means at least one character follows "dap=", so "dap=abc" gives
                // the code "abc". A bare "dap=" or no match opens the shop without a code.
                if (dapStr.length() > 4) {
                    String dapCode = dapStr.substring(dapStr.toLowerCase().indexOf("dap=") + 4);
                    ShopInfoActivity.startActivity(getActivity(), shop_id, dapCode);
                } else
                    ShopInfoActivity.invote(getActivity(), shop_id);
                // Replaces the shared pvClick field with a fresh event so that no values from an
                // earlier report carry over.
                pvClick = null;
                pvClick = new PVClick();
                pvClick.setPtag("20381.13.40");
                pvClick.setClickParams("shop=" + shop_id);
                PVClickAgent.onEvent(pvClick);
                return true;
            }

            @Override
            protected boolean goProductInfo(String url, String comm_id) {
                // Links with an image parameter that starts with http go to the base client
                // instead of the product screen.
                if (!TextUtils.isEmpty(url)) {
                    if (url.contains("pic=http")) {
                        return false;
                    }
                }
                String[] arr = url.split("&");
                String dapStr = "";
                String scidStr = "";
                // Unlike the shop loop, this loop does not stop at a match, so the last piece that
                // contains each key wins.
                for (String temp : arr) {
                    if (temp.toLowerCase().contains("dap=")) {
                        dapStr = temp;
                    }
                    if(temp.toLowerCase().contains("scid="))
                    {
                        scidStr = temp;
                    }
                }
                String dapCode = "";

                // Stays "0" when no scid pair with a value is found; "scid=12" is longer than 5
                // characters and gives "12".
                String scid = "0";
                if(scidStr.length() > 5){
                    scid = scidStr.substring(scidStr.toLowerCase().indexOf("scid=")+5);
                }
                if (dapStr.length() > 4) {
                    dapCode = dapStr.substring(dapStr.toLowerCase().indexOf("dap=") + 4);
                }
                // dapCode is an empty string when no dap value was found.
                ProductInfo12Activity.launch(getActivity(), comm_id, dapCode,  scid);
                pvClick = null;
                pvClick = new PVClick();
                pvClick.setPtag("20381.41.10");
                // Both fields carry the same id, so comm_id 42 gives "sku=42&toSku=42".
                pvClick.setClickParams("sku=" + comm_id + "&toSku=" + comm_id);
                if (dapCode != null)
                    pvClick.setDAP(dapCode);
                PVClickAgent.onEvent(pvClick);
                return true;
            }

            @Override
            protected boolean divinerIn(String url) {
                return false;
            }

            @Override
            protected boolean divinerClose(String url) {
                return false;
            }

            @Override
            protected boolean download(String url) {
                return false;
            }
        });
        webView.loadUrl(URL);
        layout.addView(webView);
        return layout;
    }

    /**
     * Steps back one page and returns false when the web view has history, so the caller can treat
     * the back press as handled. Returns true when there is nothing to go back to or the view has
     * not been created.
     */
    public boolean isFinish() {
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
                return false;
            } else
                return true;
        }
        return true;
    }

    /**
     * Picks the user id source from the "current_platform" preference. When that preference is
     * missing or equals its default, the id comes from the user session. Otherwise it is the "wid"
     * value in the LOGIN_INFO preferences, or an empty string.
     */
    private String getLocalUin() {
        String local_uin = "";
        if ("QQ".equals(PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getString("current_platform", "QQ"))) {
            QQBuyUserSession userSession = new QQBuyUserSession(getActivity());
            local_uin = userSession.getUserQQNum();

        } else {
            local_uin = getActivity().getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE)
                    .getString("wid", "");
        }
        return local_uin;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Marks that the user is coming back; page view reports include this value as launchType.
        launchType = "back";
    }

}
