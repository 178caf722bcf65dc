/*
 * Shows a shop's receivables as two amounts and links to sharing the shop, seller authentication,
 * marketing tools and an external shop app. launch passes ShopInfo and WxdSellerInfo as intent
 * extras, which load reads back before chaining two transfer-list requests. The state 2 reply is
 * summed into unTransferPrice, and only then is state 1 requested; its sum plus unTransferPrice
 * becomes the account income, and unTransferPrice alone is the untransferred amount. onClick
 * records an analytics event for each handled view.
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
import com.jd.jalvadex.view.HeaderView;
import com.jd.jalvadex.wxd.activities.AuthenticationActivity;
import com.jd.jalvadex.wxd.entity.ShopInfo;
import com.jd.jalvadex.wxd.entity.WxdSellerInfo;
import com.jd.jalvadex.wxd.share.ShareUtil;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 微店收款管理
 */
public class WxdReceivablesManagerActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.header_bar)
    HeaderView header_bar;

    @ViewInject(id = R.id.iv_state_left_icon)
    ImageView iv_state_left_icon;
    @ViewInject(id = R.id.tv_state_des_left)
    TextView tv_state_des_left;
    @ViewInject(id = R.id.tv_state_left_name)
    TextView tv_state_left_name;
    @ViewInject(id = R.id.iv_state_right_icon)
    ImageView iv_state_right_icon;
    @ViewInject(id = R.id.tv_state_des_right)
    TextView tv_state_des_right;
    @ViewInject(id = R.id.tv_state_right_name)
    TextView tv_state_right_name;

    @ViewInject(id = R.id.tv_goto_wd_manage_order)
    TextView tv_goto_wd_manage_order;
    @ViewInject(id = R.id.tv_open_tip)
    TextView tv_open_tip;

    @ViewInject(id = R.id.tv_open_tip2)
    TextView tv_open_tip2;

    // 未转账金额
    private long unTransferPrice;

    /**
     * Read from the launching intent in load; actionShareMyShop takes the share url, title and
     * image from it.
     */
    private ShopInfo shopInfo;

    /**
     * Read from the launching intent; its authentication fields are passed on to
     * AuthenticationActivity.
     */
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
        // A fresh PVClick per resume records one page-load event each time the screen returns.
        pvClick = null;
        pvClick = new PVClick();
        pvClick.setPageURL("app.shop.example/gathering.htm");
        pvClick.setPageParams("launchType=" + launchType);
        PVClickAgent.onPageLoad(pvClick);
    }

    /**
     * The two state panels and their amount labels are also routed to onClick, which has no case
     * for them, so their taps reach the default branch without a ptag being set.
     */
    private void addListeners() {
        findViewById(R.id.ll_state_left).setOnClickListener(this);
        findViewById(R.id.ll_state_right).setOnClickListener(this);
        tv_state_des_left.setOnClickListener(this);
        tv_state_des_right.setOnClickListener(this);
        tv_goto_wd_manage_order.setOnClickListener(this);
        findViewById(R.id.tv_wxd_more_share).setOnClickListener(this);
        findViewById(R.id.tv_wxd_authenticate).setOnClickListener(this);
        findViewById(R.id.tv_wxd_marketing_tool).setOnClickListener(this);
    }

    private void load() {
        header_bar.setTitle("收款管理");

        iv_state_left_icon.setImageResource(R.drawable.wxd_accounts_balance_icon);
        tv_state_left_name.setText("账户收入");

        iv_state_right_icon.setImageResource(R.drawable.wxd_wait_transfer_balance_icon);
        tv_state_right_name.setText("未划款金额");

        tv_goto_wd_manage_order.setText("去示例微店App管理收款");
        tv_open_tip.setVisibility(View.VISIBLE);
        // Extras are read under the keys that launch writes; launch rejects null objects before
        // putting them in.
        shopInfo = (ShopInfo)getIntent().getSerializableExtra("shopInfo");
        wxdSellerInfo = (WxdSellerInfo)getIntent().getSerializableExtra("wxdSellerInfo");
        // Starts the chain with state 2; its reply triggers the state 1 request, so both amounts
        // appear only after both replies arrive.
        getTransfer("2");
    }

    @Override
    public void onClick(View v) {
        pvClick = null;
        pvClick = new PVClick();
        switch (v.getId()) {

            // 去微小店App管理订单
            case R.id.tv_goto_wd_manage_order:
                pvClick.setPtag("20381.71.1");
                // The external app is started by explicit package and activity name; when
                // startActivity throws, for example ActivityNotFoundException when that app is not
                // installed, the web page opens in a browser instead.
                ComponentName componetName = new ComponentName("com.jalvadex.wxd",
                        "com.jalvadex.wxd.ui.launcher.LauncherActivity");
                try {
                    Intent intent = new Intent();
                    intent.setComponent(componetName);
                    startActivity(intent);
                } catch (Exception e) {
                    Uri uri = Uri.parse("http://wd.shop.example/static/wxd/h5.html?chid=36");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
                break;
            // 更多-分享我的微小店
            case R.id.tv_wxd_more_share:
                pvClick.setPtag("20381.71.2");
                actionShareMyShop();
                break;
            // 微商认证
            case R.id.tv_wxd_authenticate:
                pvClick.setPtag("20381.71.3");
                // authprocstate arrives as a string; Integer.parseInt throws NumberFormatException
                // unless it holds a decimal integer.
                AuthenticationActivity.launch(this,
                        Integer.parseInt(wxdSellerInfo.authprocstate),
                        wxdSellerInfo.realname,
                        wxdSellerInfo.identity,
                        wxdSellerInfo.authphotourl,
                        wxdSellerInfo.rejectreason);
                break;
            // 营销工具
            case R.id.tv_wxd_marketing_tool:
                pvClick.setPtag("20381.71.4");
                Intent intent = new Intent(this, WxdMarketingToolActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
        // Only branches that set a ptag send a click event.
        if (!TextUtils.isEmpty(pvClick.getPtag())) {
            PVClickAgent.onEvent(pvClick);
        }
    }

    /**
     * Fetches one page of up to 50 records of the given state, starting at page 1, so the sums
     * cover at most 50 records each; the tag carries the state, e.g. state 2 posts as transfer_2,
     * which lets requestDidSuccess tell the replies apart.
     */
    private void getTransfer(String state) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("state", state);
        params.put("startpage", "1");
        params.put("pagenum", "50");
        JalvaDexRequest.post(this,
                this,
                "transfer_" + state,
                URLConstant.URL_WXD_TRANSFER_LIST,
                params,
                this,
                true,
                "GBK");
    }

    /**
     * 分享我的微小店
     **/
    private void actionShareMyShop() {
        ShareUtil shareUtil = new ShareUtil(this);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("url", shopInfo.shopurl);
        params.put("msg", shareUtil.getSettingShopTip());
        params.put("title", shopInfo.shopname);
        params.put("img", shopInfo.logourl);
        params.put("isProduct", false);
        shareUtil.share(params);
    }

    @Override
    public void requestDidSuccess(String requestTag, JSONObject response) {
        super.requestDidSuccess(requestTag, response);
        // Replies with a nonzero ret are ignored, so a refused state 2 reply also stops the state
        // 1 request and no amounts are set.
        if (response.optInt("ret") == 0) {
            if ("transfer_1".equals(requestTag)) {
                long transfer = 0;
                JSONArray paylist = response.optJSONArray("paylist");
                for (int i = 0; i < paylist.length(); i++) {
                    // optLong gives 0 for a record without a price, so such records add nothing.
                    transfer += (paylist.optJSONObject(i)).optLong("price");
                }
                // Example: state 2 prices 300 and 200 give unTransferPrice 500, state 1 prices
                // 1000 give transfer 1000, so the left label reads ￥1500 and the right ￥500; the
                // raw long values are shown without any unit conversion.
                tv_state_des_left.setText("￥" + String.valueOf(unTransferPrice + transfer));
                tv_state_des_right.setText("￥" + String.valueOf(unTransferPrice));

                // The second tip appears only when some amount is still untransferred; nothing
                // here hides it again.
                if (0 != unTransferPrice) {
                    tv_open_tip2.setVisibility(View.VISIBLE);
                }
            } else if ("transfer_2".equals(requestTag)) {
                JSONArray paylist = response.optJSONArray("paylist");
                for (int i = 0; i < paylist.length(); i++) {
                    unTransferPrice += (paylist.optJSONObject(i)).optLong("price");
                }
                // State 1 is requested only after unTransferPrice is complete, because the
                // transfer_1 branch adds to it.
                getTransfer("1");
            }
        }
    }

    @Override
    public void requestDidFailed(String requestTag, Throwable t, int errorNo, String strMsg) {
        // Failures are left to the base class; no amount is set here.
        super.requestDidFailed(requestTag, t, errorNo, strMsg);
    }

    /**
     * launch WxdReceivablesManagerActivity
     */
    public static void launch(@NotNull Context context, @NotNull ShopInfo shopInfo, @NotNull WxdSellerInfo wxdSellerInfo) {

        // Each null argument is rejected with an IllegalArgumentException naming the parameter
        // before any intent is built.
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", "context", "com/jd/jalvadex/wxd/WxdReceivablesManagerActivity", "launch"));
        }
        if (shopInfo == null) {
            throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", "shopInfo", "com/jd/jalvadex/wxd/WxdReceivablesManagerActivity", "launch"));
        }
        if (wxdSellerInfo == null) {
            throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", "wxdSellerInfo", "com/jd/jalvadex/wxd/WxdReceivablesManagerActivity", "launch"));
        }

        // Both objects go in as Serializable extras under the keys that load reads back.
        Intent intent = new Intent(context, WxdReceivablesManagerActivity.class);
        intent.putExtra("shopInfo", shopInfo);
        intent.putExtra("wxdSellerInfo", wxdSellerInfo);
        context.startActivity(intent);
    }

}
