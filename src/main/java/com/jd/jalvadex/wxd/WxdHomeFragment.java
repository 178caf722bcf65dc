/*
 * Shop home page for a user who already has a shop: it loads shop and seller details from the
 * server and routes taps to the preview, decoration, sharing and management screens. onCreateView
 * sizes the banner and calls getShopInfo. That reply, in requestDidSuccess, stores shopInfo and
 * only then requests seller info, whose reply stores wxdSellerInfo and calls refreshUI. Because of
 * this chain, refreshUI runs only after shopInfo is assigned, while taps can arrive before either
 * reply, and some handlers return early while the data is null. Each tap that sets a ptag is
 * reported through PVClickAgent.
 */
package com.jd.jalvadex.wxd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseEntity;
import com.jd.jalvadex.base.BaseFragment;
import com.jd.jalvadex.common.DisplayTool;
import com.jd.jalvadex.common.URLConstant;
import com.jd.jalvadex.shop.ShopInfoActivity;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.EasyUserIconworkImageView;
import com.jd.jalvadex.view.ScaleImageView;
import com.jd.jalvadex.wxd.activities.DecorationShopActivity;
import com.jd.jalvadex.wxd.activities.StatisticsActivity;
import com.jd.jalvadex.wxd.activities.WxdShopManagerActivity;
import com.jd.jalvadex.wxd.entity.ShopInfo;
import com.jd.jalvadex.wxd.entity.WxdSellerInfo;
import com.jd.jalvadex.wxd.share.ShareUtil;
import com.thirdpart.waterfall.ImageCache;
import com.thirdpart.waterfall.ImageFetcher;

import java.util.HashMap;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class WxdHomeFragment extends BaseFragment implements View.OnClickListener {

	private ScaleImageView iv_shop_banner;
    private EasyUserIconworkImageView iv_shop_logo;
    private TextView tv_shop_name;
    private RelativeLayout rl_preview_shop;
    private LinearLayout ll_shop_decoration;
    private LinearLayout ll_shop_share;
    private Button btn_add_product;
    private LinearLayout ll_shop_manage;
    private LinearLayout ll_product_manage;
    private LinearLayout ll_order_manage;
    private LinearLayout ll_money_manage;
    private LinearLayout ll_marketing_tool;
    private LinearLayout ll_data_statistics;
    /**
     * Filled from the "get_shop_info" reply and null until it arrives.
     */
    private ShopInfo shopInfo;
    /**
     * Filled from the "userinfo" object of the "get_user_info" reply and null until then.
     */
    private WxdSellerInfo wxdSellerInfo;
	private ImageFetcher mImageFetcher;  //图片加载类

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mImageFetcher = new ImageFetcher(getActivity(),  240);
		mImageFetcher.setImageCache(new ImageCache(getActivity(),
				"com.jd.jalvadex"));
		View rootView = inflater.inflate(R.layout.fragment_wxd_home,container,false);
		iv_shop_banner = (ScaleImageView) rootView.findViewById(R.id.iv_shop_banner);
		rootView.findViewById(R.id.btn_back).setOnClickListener(this);
		iv_shop_logo = (EasyUserIconworkImageView) rootView.findViewById(R.id.iv_shop_logo);
		tv_shop_name = (TextView) rootView.findViewById(R.id.tv_shop_name);
		rl_preview_shop = (RelativeLayout) rootView.findViewById(R.id.rl_preview_shop);
		rl_preview_shop.setOnClickListener(this);

		ll_shop_decoration = (LinearLayout) rootView.findViewById(R.id.ll_shop_decoration);
		ll_shop_share = (LinearLayout) rootView.findViewById(R.id.ll_shop_share);
		btn_add_product = (Button) rootView.findViewById(R.id.btn_add_product);
		ll_shop_decoration.setOnClickListener(this);
		ll_shop_share.setOnClickListener(this);
		btn_add_product.setOnClickListener(this);

		ll_shop_manage = (LinearLayout) rootView.findViewById(R.id.ll_shop_manage);
		ll_product_manage = (LinearLayout) rootView.findViewById(R.id.ll_product_manage);
		ll_order_manage = (LinearLayout) rootView.findViewById(R.id.ll_order_manage);
		ll_money_manage = (LinearLayout) rootView.findViewById(R.id.ll_money_manage);
		ll_marketing_tool = (LinearLayout) rootView.findViewById(R.id.ll_marketing_tool);
		ll_data_statistics = (LinearLayout) rootView.findViewById(R.id.ll_data_statistics);
		ll_shop_manage.setOnClickListener(this);
		ll_product_manage.setOnClickListener(this);
		ll_order_manage.setOnClickListener(this);
		ll_money_manage.setOnClickListener(this);
		ll_marketing_tool.setOnClickListener(this);
		ll_data_statistics.setOnClickListener(this);

		// Sizing happens synchronously here, before the shop request is even sent, so the banner
		// has its final size when refreshUI loads the image.
		setBannerSize();
		getShopInfo();
        return rootView;
	}

    @Override
    public void onResume() {
        super.onResume();
        pvClick = null;
        pvClick = new PVClick();
        pvClick.setPageURL("app.shop.example/vshop.htm");
        pvClick.setPageParams("launchType=" + launchType);
        PVClickAgent.onPageLoad(pvClick);
    }

    /**
     * The banner has square corners, full screen width and half that height. For example, a width
     * of 1080 px gives 540 px; integer division drops the odd pixel, so 1081 px also gives 540.
     */
    private void setBannerSize(){
    	iv_shop_banner.setRectAdius(0.0F);
    	int screenWidth = DisplayTool.getScreenWidth(getActivity());
    	iv_shop_banner.setImageWidth(screenWidth);
    	iv_shop_banner.setImageHeight(screenWidth / 2);
    }

	@Override
	public void onStart() {
		super.onStart();
	}

    @Override
    public void requestDidSuccess(String tag, JSONObject jsonOb) {
        super.requestDidSuccess(tag, jsonOb);
        // Replies whose "ret" is not 0 are ignored for both tags, so a failed shop-info reply also
        // skips the seller request, and refreshUI never runs.
        if(jsonOb.optInt("ret") == 0){
        	 if("get_shop_info".equals(tag)){
                 shopInfo = BaseEntity.createEntityFromJson(jsonOb, ShopInfo.class);
                 // Seller info is requested only after shop info arrives, so refreshUI always
                 // finds shopInfo assigned.
                 getSellerInfo();
             } else if("get_user_info".equals(tag)){
            	 wxdSellerInfo = BaseEntity.createEntityFromJson(jsonOb.optJSONObject("userinfo"), WxdSellerInfo.class);
            	 refreshUI();
             }
        }
    }

    @Override
    public void onClick(View v) {
        pvClick = null;
        pvClick = new PVClick();
        switch (v.getId()){
            // Back sets no ptag, so this tap is not reported.
            case R.id.btn_back:
                getActivity().onBackPressed();
                break;
            case R.id.rl_preview_shop:
                pvClick.setPtag("20381.63.1");
                actionPreviewShop();
                break;
            case R.id.ll_shop_decoration:
                pvClick.setPtag("20381.63.2");
                actionToShopDecorationPage();
                break;
            case R.id.ll_shop_share:
                pvClick.setPtag("20381.63.3");
                actionShareMyShop();
                break;
            case R.id.btn_add_product:
                pvClick.setPtag("20381.63.4");
                actionToEditProductPage();
                break;
            case R.id.ll_shop_manage:
                pvClick.setPtag("20381.63.5");
                actionToShopManagePage();
                break;
            case R.id.ll_product_manage:
                pvClick.setPtag("20381.63.6");
                actionToProductManagePage();
                break;
            case R.id.ll_order_manage:
                pvClick.setPtag("20381.63.7");
                actionToOrderManagePage();
                break;
            case R.id.ll_money_manage:
                pvClick.setPtag("20381.63.8");
                actionToMoneyManagePage();
                break;
            case R.id.ll_marketing_tool:
                pvClick.setPtag("20381.63.9");
                actionToMarketingToolPage();
                break;
            case R.id.ll_data_statistics:
                pvClick.setPtag("20381.63.10");
                actionToDataStatisticsPage();
                break;
            default:
                break;
        }
        // Only taps that set a ptag above are sent; the new PVClick made for each tap keeps an
        // earlier ptag from carrying over.
        if(!TextUtils.isEmpty(pvClick.getPtag())){
            PVClickAgent.onEvent(pvClick);
        }
    }


	 /**
	  * 获取店铺信息
	  */
	 private void getShopInfo() {
	    	// The reply arrives in requestDidSuccess under "get_shop_info" and triggers
	    	// getSellerInfo.
	    	JalvaDexRequest.post(getActivity(), this, "get_shop_info", URLConstant.URL_WXD_GET_SHOP_INFO, new AjaxParams(), this, true, "GBK");
	 }

	 /**
	  * 获取卖家信息
	  */
	private void getSellerInfo() {
		HashMap<String, Object> params = new HashMap<String, Object>();  //存放参数
		// Sent with an empty parameter map; the reply comes back under "get_user_info".
		JalvaDexRequest.post(getActivity(), this, "get_user_info", URLConstant.URL_WXD_GET_USER_INFO, params, this, true, "GBK");
	}

	private void refreshUI(){
		// The banner image loads only when shopInfo.signs is non-empty; the logo and name are set
		// either way.
		if(!TextUtils.isEmpty(shopInfo.signs))
			mImageFetcher.loadImage(shopInfo.signs, iv_shop_banner, true);
		iv_shop_logo.startLoad(shopInfo.logourl);
		tv_shop_name.setText(shopInfo.shopname);
	}

	/**
	 * 预览店铺
	 */
	private void actionPreviewShop() {
		// The shop id comes from the "wid" login preference and is an empty string when that entry
		// is absent.
		String wid = getActivity().getSharedPreferences("LOGIN_INFO",
						Context.MODE_PRIVATE).getString("wid", "");
		Intent intent = new Intent(getActivity(), ShopInfoActivity.class);
		intent.putExtra("shopId", wid);
		startActivity(intent);
	}

	/**
	 * 跳转到店铺管理
	 */
	private void actionToShopManagePage(){
		WxdShopManagerActivity.launch(getActivity(), shopInfo, wxdSellerInfo);
	}

	/**
	 * 跳转到商品管理
	 */
	private void actionToProductManagePage(){
		Intent intent = new Intent(getActivity(),
				WxdProductManageActivity.class);
		startActivity(intent);
	}

	/**
	 * 跳转到订单管理
	 */
	private void actionToOrderManagePage(){
		WxdOrderManagerActivity.launch(getActivity(), shopInfo, wxdSellerInfo);
	}

    /**
     * 跳转到收益管理页面
     */
    private void actionToMoneyManagePage(){
        // Needs both replies, because both entities are handed to the next screen.
        if(shopInfo == null || wxdSellerInfo == null){
            return;
        }
        WxdReceivablesManagerActivity.launch(getActivity(), shopInfo, wxdSellerInfo);
    }

	/**
	 * 跳转到营销工具页面
	 */
	private void actionToMarketingToolPage(){
		WxdMarketingToolActivity.launch(getActivity());
	}

	/**
	 * 跳转去数据统计页面
	 */
	private void actionToDataStatisticsPage(){
		StatisticsActivity.launch(getActivity());

		Log.d("微小店首页","actionToDataStatisticsPage");
	}

	/**
	 * 跳转到修改店铺装修页面
	 */
	private void actionToShopDecorationPage(){
        // Does nothing until the shop-info reply has arrived.
        if(shopInfo == null){
            return;
        }
        DecorationShopActivity.launch(getActivity(), shopInfo);
		Log.d("微小店首页","actionToShopDecorationPage");
	}

    /**
     * 分享店铺
     */
    private void actionShareMyShop(){
        if(shopInfo == null){
            return;
        }
        // The share payload comes from shopInfo: its URL, its name as title and its logo as image,
        // with the share helper's shop tip as the message and isProduct set to false.
        ShareUtil share = new ShareUtil(getActivity());
        HashMap<String,Object> content = new HashMap<String,Object>();
        content.put("url", shopInfo.shopurl);
        content.put("msg", share.getSettingShopTip());
        content.put("title",shopInfo.shopname);
        content.put("img",shopInfo.logourl);
        content.put("isProduct",false);
        share.share(content);
    }

    /**
     * 新增商品
     */
    private void actionToEditProductPage(){
        WxdEditProductActivity.launch(getActivity());
    }


}
