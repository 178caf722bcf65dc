/*
 * Shows the current seller's shop summary and verification states, and routes taps to the screens
 * that edit each item. Every onResume logs a page view and starts a chain of two requests:
 * "get_shop_info" fills shopInfo, and its success posts "get_user_info", whose success fills
 * wxdSellerInfo and calls showUI. Both fields stay null until their responses arrive, so onClick
 * and actionShareMyShop check them before use. onClick builds a fresh PVClick on each tap and
 * reports it only when a branch set a ptag.
 */
package com.jd.jalvadex.wxd.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.base.BaseEntity;
import com.jd.jalvadex.common.DisplayTool;
import com.jd.jalvadex.common.URLConstant;
import com.jd.jalvadex.shop.ShopInfoActivity;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.EasyUserIconworkImageView;
import com.jd.jalvadex.wxd.entity.ShopInfo;
import com.jd.jalvadex.wxd.entity.WxdSellerInfo;
import com.jd.jalvadex.wxd.share.ShareUtil;
import com.thirdpart.waterfall.ImageCache;
import com.thirdpart.waterfall.ImageFetcher;

import java.util.HashMap;

import net.tsz.afinal.annotation.view.ViewInject;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Acts as its own click listener and request callback target, since load and requestDidSuccess
 * pass this to JalvaDexRequest.post.
 */
public class WxdShopManagerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created in setBannerSize and used in showUI to draw the shop banner into ll_banner.
     */
    private ImageFetcher mImageFetcher;
    /**
     * Set from the "get_shop_info" response; null before it arrives.
     */
    private ShopInfo shopInfo;
    /**
     * Set from the "userinfo" object of the "get_user_info" response, so it is filled only after
     * shopInfo, and showUI runs right after.
     */
    private WxdSellerInfo wxdSellerInfo;

    @ViewInject(id = R.id.iv_wxd_shop_icon)
    EasyUserIconworkImageView userPicimg;

    @ViewInject(id = R.id.tv_wxd_shop_name)
    TextView tv_wxd_shop_name;

    @ViewInject(id = R.id.tv_wxd_account_des)
    TextView tv_wxd_account_des;

    @ViewInject(id = R.id.tv_wxd_user_phone_des)
    TextView tv_wxd_user_phone_des;

    @ViewInject(id = R.id.tv_wxd_user_get_money_type_des)
    TextView tv_wxd_user_get_money_type_des;

    @ViewInject(id = R.id.tv_wxd_user_is_real_name_auth)
    TextView tv_wxd_user_is_real_name_auth;

    @ViewInject(id = R.id.tv_wxd_user_is_auth_cft)
    TextView tv_wxd_user_is_auth_cft;

    @ViewInject(id = R.id.tv_wxd_user_is_honesty_guarantee_auth)
    TextView tv_wxd_user_is_honesty_guarantee_auth;

    @ViewInject(id = R.id.ll_banner)
    LinearLayout ll_banner; //店铺头图

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxd_shop_manager);

        // The banner height is set here, before the first layout pass, because the banner view is
        // first measured after onCreate returns.
        setBannerSize();
        addListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new PVClick replaces the one from any earlier resume, so each resume reports its own
        // page load.
        pvClick = null;
        pvClick = new PVClick();
        pvClick.setPageURL("app.jalvadex.com/info.htm");
        pvClick.setPageParams("launchType=" + launchType);
        PVClickAgent.onPageLoad(pvClick);
        // Loading runs on every resume, so the screen shows fresh data after returning from any
        // editing screen it opened.
        load();
    }

    /**
     * 事件注册
     */
    private void addListeners() {
        findViewById(R.id.wxd_shop_btn_back).setOnClickListener(this);
        ll_banner.setOnClickListener(this);
        findViewById(R.id.ll_decoration_shop_bar).setOnClickListener(this);
        findViewById(R.id.ll_share_shop_bar).setOnClickListener(this);
        findViewById(R.id.rl_wxd_user_phone).setOnClickListener(this);
        findViewById(R.id.rl_wxd_user_get_money_type).setOnClickListener(this);
        findViewById(R.id.rl_wxd_user_real_name_auth).setOnClickListener(this);
        findViewById(R.id.rl_wxd_user_auth_cft).setOnClickListener(this);
        findViewById(R.id.rl_wxd_user_honesty_guarantee_auth).setOnClickListener(this);
    }


    /**
     * 设置店铺头图
     */
    private void setBannerSize() {
        // Also gives the fetcher a loading placeholder and a disk cache before showUI uses it.
        mImageFetcher = new ImageFetcher(this, 120);
        mImageFetcher.setLoadingImage(R.drawable.wxd_default_shop_icon);
        mImageFetcher.setImageCache(new ImageCache(this, "com.jd.jalvadex"));
        //为LinearLayout设置宽高
        int width = DisplayTool.getScreenWidth(this);
        ViewGroup.LayoutParams layoutParams = ll_banner.getLayoutParams();
        // The banner is half as tall as the screen is wide, for example 540 px on a 1080 px wide
        // screen; the existing params object is changed in place.
        layoutParams.height = width / 2;
    }

    /**
     * 请求接口，加载数据
     */
    private void load() {
        //获取店铺的基本信息
        JalvaDexRequest.post(this, null, "get_shop_info", URLConstant.URL_WXD_GET_SHOP_INFO, new HashMap<String, String>(), this, true, "GBK");
    }

    /**
     * 依据数据更新UI
     */
    private void showUI() {
        //更新商户图像，横幅位置头图
        userPicimg.startLoad(shopInfo.logourl, R.drawable.user_icon_default, R.drawable.user_icon_default);
        // The banner image comes from the signs field, not from logourl, which goes to the round
        // icon above.
        mImageFetcher.loadImage(shopInfo.signs, ll_banner, true);
        tv_wxd_shop_name.setText(shopInfo.shopname);

        //设置账号描述
        tv_wxd_account_des.setText(wxdSellerInfo.uin);

        //设置手机号
        if (TextUtils.isEmpty(wxdSellerInfo.mobile)) {
            // An empty or null mobile shows a grey hint; a TextView's hint is drawn only while its
            // text is empty.
            tv_wxd_user_phone_des.setHint("未设置");
        } else {
            tv_wxd_user_phone_des.setText(wxdSellerInfo.mobile);
        }

        //设置实名认证状态描述
        // 0未认证/1审核中/2已认证/3审核失败
        tv_wxd_user_is_real_name_auth.setBackgroundResource(R.drawable.bg_wxd_open_or_no);
        // The grey style is set first so that only state 2 needs to override it; states 0, 1 and 3
        // and any other number keep it.
        tv_wxd_user_is_real_name_auth.setTextColor(getResources().getColor(R.color.light_black_7f735a));
        // parseInt throws NumberFormatException on a null or non-numeric value; a number outside 0
        // to 3 matches no case and leaves the text unchanged.
        switch (Integer.parseInt(wxdSellerInfo.authprocstate)) {
            case 0:
                tv_wxd_user_is_real_name_auth.setText("未认证");
                break;
            case 1:
                tv_wxd_user_is_real_name_auth.setText("审核中");
                break;
            case 2:
                tv_wxd_user_is_real_name_auth.setText("已认证");
                tv_wxd_user_is_real_name_auth.setTextColor(getResources().getColor(R.color.color_e11f26));
                tv_wxd_user_is_real_name_auth.setBackgroundResource(R.drawable.bg_wxd_open_or_yes);
                break;
            case 3:
                tv_wxd_user_is_real_name_auth.setText("审核失败");
                break;
        }

        //设置cft认证描述
        if (Integer.parseInt(wxdSellerInfo.iscftuser) == 0) {
            // Only the value 0 counts as not opened; any other integer, such as 1 or 2, shows
            // opened with the red style.
            tv_wxd_user_is_auth_cft.setText("未开通");
            tv_wxd_user_is_auth_cft.setTextColor(getResources().getColor(R.color.light_black_7f735a));
            tv_wxd_user_is_auth_cft.setBackgroundResource(R.drawable.bg_wxd_open_or_no);
        } else {
            tv_wxd_user_is_auth_cft.setText("已开通");
            tv_wxd_user_is_auth_cft.setTextColor(getResources().getColor(R.color.color_e11f26));
            tv_wxd_user_is_auth_cft.setBackgroundResource(R.drawable.bg_wxd_open_or_yes);
        }

        //设置诚信保证认证描述
        if (Integer.parseInt(wxdSellerInfo.isDepositPaid) == 0) {
            // Same rule as above: 0 is not opened and any other integer is opened.
            tv_wxd_user_is_honesty_guarantee_auth.setText("未开通");
            tv_wxd_user_is_honesty_guarantee_auth.setTextColor(getResources().getColor(R.color.light_black_7f735a));
            tv_wxd_user_is_honesty_guarantee_auth.setBackgroundResource(R.drawable.bg_wxd_open_or_no);
        } else {
            tv_wxd_user_is_honesty_guarantee_auth.setText("已开通");
            tv_wxd_user_is_honesty_guarantee_auth.setTextColor(getResources().getColor(R.color.color_e11f26));
            tv_wxd_user_is_honesty_guarantee_auth.setBackgroundResource(R.drawable.bg_wxd_open_or_yes);
        }

    }

    @Override
    public void onClick(View v) {
        // Only the branches that call setPtag lead to a reported event; back, banner, decoration
        // and share taps are not reported.
        pvClick = null;
        pvClick = new PVClick();
        switch (v.getId()) {
            case R.id.ll_banner: {//店铺详情
                // The banner works without loaded data: the shop id comes from the "wid" key in
                // the LOGIN_INFO preferences, with an empty string when it is missing.
                String wid = getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE).getString("wid", "");
                Intent intent = new Intent(this, ShopInfoActivity.class);
                intent.putExtra("shopId", wid);
                startActivity(intent);
                break;
            }
            case R.id.wxd_shop_btn_back:
                onBackPressed();
                break;
            case R.id.ll_decoration_shop_bar://装修店铺
                // Ignored until the first response has set shopInfo.
                if (shopInfo == null) break;
                DecorationShopActivity.launch(WxdShopManagerActivity.this, shopInfo);
                break;
            case R.id.ll_share_shop_bar://分享店铺
                actionShareMyShop();
                break;
            case R.id.rl_wxd_user_phone://设置手机
                // Breaking before setPtag also skips the tap event, since the ptag stays empty.
                if (wxdSellerInfo == null) break;
                pvClick.setPtag("20381.66.1");
                SellerContactActivity.launch(WxdShopManagerActivity.this, wxdSellerInfo.mobile);
                break;
            case R.id.rl_wxd_user_get_money_type://货款资金路径
                if (wxdSellerInfo == null) break;
                pvClick.setPtag("20381.66.2");
                // The second argument is true for any non-zero iscftuser, matching the opened rule
                // in showUI; the same call also serves the tap on rl_wxd_user_auth_cft below.
                CftActivity.launch(this, wxdSellerInfo.cftaccount, Integer.parseInt(wxdSellerInfo.iscftuser) != 0);
                break;
            case R.id.rl_wxd_user_real_name_auth://实名认证
                if (wxdSellerInfo == null) break;
                pvClick.setPtag("20381.66.3");
                AuthenticationActivity.launch(WxdShopManagerActivity.this,
                        Integer.parseInt(wxdSellerInfo.authprocstate),
                        wxdSellerInfo.realname,
                        wxdSellerInfo.identity,
                        wxdSellerInfo.authphotourl,
                        wxdSellerInfo.rejectreason);
                break;
            case R.id.rl_wxd_user_auth_cft: //cft认证
                if (wxdSellerInfo == null) break;
                pvClick.setPtag("20381.66.4");
                CftActivity.launch(this, wxdSellerInfo.cftaccount, Integer.parseInt(wxdSellerInfo.iscftuser) != 0);
                break;
            case R.id.rl_wxd_user_honesty_guarantee_auth: //诚信保证
                if (wxdSellerInfo == null) break;
                pvClick.setPtag("20381.66.5");
                SecurityActivity.launch(WxdShopManagerActivity.this, Integer.parseInt(wxdSellerInfo.isDepositPaid) != 0);
                break;
        }
        // The ptag is checked rather than the clicked view, so adding a new reported branch only
        // needs a setPtag call.
        if (!TextUtils.isEmpty(pvClick.getPtag())) {
            PVClickAgent.onEvent(pvClick);
        }
    }

    /**
     * 分享店铺
     */
    private void actionShareMyShop() {
        // Nothing is shared until "get_shop_info" has succeeded.
        if (shopInfo == null) {
            return;
        }
        ShareUtil shareUtil = new ShareUtil(this);
        HashMap<String, Object> map = new HashMap<String, Object>();


        // The map uses keys url, msg, title, img and isProduct; isProduct is false because a whole
        // shop is shared rather than one item.
        map.put("url", shopInfo.shopurl);
        map.put("msg", shareUtil.getSettingShopTip());
        map.put("title", shopInfo.shopname);
        map.put("img", shopInfo.logourl);
        map.put("isProduct", false);

        shareUtil.share(map);

    }

    @Override
    public void requestDidSuccess(String requestTag, JSONObject responseInfo) {
        super.requestDidSuccess(requestTag, responseInfo);
        // A response whose "ret" is missing or non-zero is dropped without changing any field or
        // view; optInt gives 0 when "ret" is missing.
        if (responseInfo.optInt("ret") == 0) {
            if ("get_shop_info".equals(requestTag)) {
                // The whole response is parsed as ShopInfo, unlike the user request, which reads
                // the nested "userinfo" object.
                shopInfo = BaseEntity.createEntityFromJson(responseInfo, ShopInfo.class);
                //依据拿到的shopinfo 获取shopinfo下的具体信息
                JalvaDexRequest.post(this, null, "get_user_info", URLConstant.URL_WXD_GET_USER_INFO, new HashMap<String, String>(), this, true, "GBK");
            } else if ("get_user_info".equals(requestTag)) {
                // showUI runs only here, so it always has both objects, because this request is
                // only posted after shopInfo was set.
                wxdSellerInfo = BaseEntity.createEntityFromJson(responseInfo.optJSONObject("userinfo"), WxdSellerInfo.class);
                //加载UI
                showUI();
            }
        }
    }

    @Override
    public void requestDidFailed(String requestTag, Throwable error, int statusCode, String strMsg) {
        // Failures only go to the base class; the fields keep their previous values, and the
        // screen keeps what it last showed.
        super.requestDidFailed(requestTag, error, statusCode, strMsg);
    }

    /**
     * 启动activity 的方法，通过intent传值
     *
     * @param context      上下文
     * @param shopInfo     店铺信息
     * @param wxdSellerInfo 卖家信息
     */
    public static void launch(@NotNull Context context, @NotNull ShopInfo shopInfo, @NotNull WxdSellerInfo wxdSellerInfo) {
        // Packs both objects as extras under the keys "shopInfo" and "wxdSellerInfo", then starts
        // the screen from the given context.
        Intent intent = new Intent(context, WxdShopManagerActivity.class);
        intent.putExtra("shopInfo", shopInfo);
        intent.putExtra("wxdSellerInfo", wxdSellerInfo);
        context.startActivity(intent);
    }
}
