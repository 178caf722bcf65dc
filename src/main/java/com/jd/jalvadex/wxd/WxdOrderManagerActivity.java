/*
 * Shows order counts for one shop and links to related tools. onCreate reads ShopInfo and
 * WxdSellerInfo from the extras set by launch. It then posts an order-statistics request and a
 * state "1" order-list request. Replies arrive in requestDidSuccess, matched by request tag:
 * statistics fills the right description with unpaydealnum, while the state "1" reply stores its
 * total and only then requests state "7", whose total is added to it for the left description.
 * Clicks go through onClick, which sends a tracking event only when the clicked view set a ptag.
 */
package com.jd.jalvadex.wxd;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.common.URLConstant;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.wxd.activities.WxdShopManagerActivity;
import com.jd.jalvadex.wxd.entity.ShopInfo;
import com.jd.jalvadex.wxd.entity.WxdSellerInfo;
import com.jd.jalvadex.wxd.share.ShareUtil;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * 微信店订单管理
 */
public class WxdOrderManagerActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.tv_state_left_name)
    TextView tv_state_left_name;

    @ViewInject(id = R.id.tv_state_des_left)
    TextView tv_state_des_left;

    @ViewInject(id = R.id.iv_state_left_icon)
    ImageView iv_state_left_icon;

    @ViewInject(id = R.id.tv_state_right_name)
    TextView tv_state_right_name;

    @ViewInject(id = R.id.tv_state_des_right)
    TextView tv_state_des_right;

    @ViewInject(id = R.id.iv_state_right_icon)
    ImageView iv_state_right_icon;

    /**
     * Holds totalnum from the state "1" reply until the state "7" reply arrives, so the two can be
     * summed.
     */
    private int receiveCount;
    /**
     * Null when the screen is started without these extras; actionShareMyShop then shares nothing.
     */
    private ShopInfo shopInfo;
    private WxdSellerInfo wxdSellerInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxd_order_manager_layout);
        addListeners();
        load();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh PVClick is built on each resume so the page-load event carries only this page's
        // URL and launchType.
        pvClick = null;
        pvClick = new PVClick();
        pvClick.setPageURL("app.shop.example/ordermanagement.htm");
        pvClick.setPageParams("launchType=" + launchType);
        PVClickAgent.onPageLoad(pvClick);
    }

    private void addListeners() {
        // The state rows and their description texts have no case in onClick, so a tap on them
        // falls to default and sends no event.
        findViewById(R.id.ll_state_left).setOnClickListener(this);
        findViewById(R.id.ll_state_right).setOnClickListener(this);
        tv_state_des_left.setOnClickListener(this);
        tv_state_des_right.setOnClickListener(this);
        findViewById(R.id.tv_goto_wd_manage_order).setOnClickListener(this);
        findViewById(R.id.tv_wxd_more_share).setOnClickListener(this);
        findViewById(R.id.tv_wxd_authenticate).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_wxd_authenticate)).setText("完成认证，让购买过程更顺畅");
        findViewById(R.id.tv_wxd_marketing_tool).setOnClickListener(this);
    }

    private void load() {
        shopInfo = (ShopInfo) getIntent().getSerializableExtra("shopInfo");
        wxdSellerInfo = (WxdSellerInfo) getIntent().getSerializableExtra("wxdSellerInfo");
        // The statistics request and the state "1" request go out together; state "7" is requested
        // later from requestDidSuccess.
        getOrderStatistics();
        getHandleOrder("1");
    }

    /**
     * The extra keys here must match the ones load reads back.
     */
    public static void launch(@NotNull Context context, @NotNull ShopInfo shopInfo, @NotNull WxdSellerInfo wxdSellerInfo) {
        Intent intent = new Intent(context, WxdOrderManagerActivity.class);
        intent.putExtra("shopInfo", shopInfo);
        intent.putExtra("wxdSellerInfo", wxdSellerInfo);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {

        // A new PVClick per click keeps a ptag from an earlier click from being sent again by the
        // check below.
        pvClick = null;
        pvClick = new PVClick();
        switch (v.getId()) {
            // tab_手机微信店
            case R.id.tv_goto_wd_manage_order: {
                pvClick.setPtag("20381.70.1");
                // Launch the installed app, fall back to the web page
                ComponentName componetName = new ComponentName("com.jalvadex.wxd",
                        "com.jalvadex.wxd.ui.launcher.LauncherActivity");
                // startActivity throws when that component is not installed, and the catch then
                // opens the web page in a browser instead.
                try {
                    Intent intent = new Intent();
                    intent.setComponent(componetName);
                    startActivity(intent);
                } catch (Exception e) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://wd.shop.example/static/wxd/h5.html?chid=36"));
                    startActivity(intent);
                }
                break;
            }
            // 更多分享
            case R.id.tv_wxd_more_share: {
                pvClick.setPtag("20381.70.2");
                actionShareMyShop();
                break;
            }
            // 完善认证
            case R.id.tv_wxd_authenticate: {
                pvClick.setPtag("20381.70.3");
                WxdShopManagerActivity.launch(this, shopInfo, wxdSellerInfo);
                break;
            }

            // 营销工具
            case R.id.tv_wxd_marketing_tool: {
                pvClick.setPtag("20381.70.4");
                Intent intent = new Intent(this, WxdMarketingToolActivity.class);
                startActivity(intent);
                break;
            }

            default:
                break;
        }

        // PV
        if (!TextUtils.isEmpty(pvClick.getPtag())) {
            PVClickAgent.onEvent(pvClick);
        }
    }

    /**
     * 获取订单数量统计
     */
    private void getOrderStatistics() {
        Map<String, String> params = new HashMap<String, String>();
        // The tag "order_statistics" is what requestDidSuccess matches; no parameters are sent and
        // the response is read as GBK.
        JalvaDexRequest.post(this, this, "order_statistics", URLConstant.URL_WXD_ORDER_STATISTICS, params, this, true, "GBK");
    }

    /**
     * 获取订单列表
     */
    private void getHandleOrder(String state) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("state", state);
        params.put("startpage", "1");
        params.put("pagenum", "1");
        // The tag embeds the state, giving "handle_order_1" or "handle_order_7", which must match
        // the branches in requestDidSuccess. Only one item of page 1 is asked for, since just
        // totalnum is read.
        JalvaDexRequest.post(this, this, "handle_order_" + state, URLConstant.URL_WXD_ORDER_LIST, params, this, true, "GBK");
    }

    /**
     * 快捷分享
     */
    private void actionShareMyShop() {
        if (shopInfo == null) {
            return;
        }
        ShareUtil mShareUtil = new ShareUtil(this);

        // The share uses the shop's URL, name and logo, with the tip text from ShareUtil as the
        // message.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("url", shopInfo.shopurl);
        params.put("msg", mShareUtil.getSettingShopTip());
        params.put("title", shopInfo.shopname);
        params.put("img", shopInfo.logourl);
        params.put("isProduct", false);

        mShareUtil.share(params);
    }

    @Override
    public void requestDidSuccess(String requestTag, JSONObject jo) {
        super.requestDidSuccess(requestTag, jo);

        // A missing "ret" reads as 0 through optInt and counts as success; any other value is
        // ignored and the views keep their text.
        if (jo.optInt("ret") == 0) {
            if ("order_statistics".equals(requestTag)) {
                tv_state_des_right.setText(jo.optString("unpaydealnum"));
            } else if ("handle_order_1".equals(requestTag)) {
                receiveCount = jo.optInt("totalnum");
                // Chaining here guarantees receiveCount is set before the state "7" total is added
                // to it.
                getHandleOrder("7");
            } else if ("handle_order_7".equals(requestTag)) {
                // For example, a state "1" total of 3 and a state "7" total of 4 show "7". If the
                // state "7" request fails, the left text is never set.
                tv_state_des_left.setText(String.valueOf(receiveCount + jo.optInt("totalnum")));
            }
        }
    }

    @Override
    public void requestDidFailed(String requestTag, Throwable cause, int errorNo, String strMsg) {
        // Failures only reach the base handler, so the count texts stay as laid out.
        super.requestDidFailed(requestTag, cause, errorNo, strMsg);
    }
}
