/*
 * Shows a member-centre screen: a ListView whose single row is an inflated profile-and-orders
 * layout, with a web view added as a footer below it. When the fragment resumes visible with a
 * login token, load() fills the profile from the session of the current platform, reloads the
 * footer page and fires two requests: an activity-switch config tagged "fast" and the member
 * summary tagged TAG. Responses return through requestDidSuccess, which dispatches on the request
 * tag; the summary is parsed by parseJson into fields that the same callback then turns into badge
 * counts and coupon text. Clicks go through onClick, which opens the matching screen and logs a
 * click event through the inherited pvClick field.
 */
package com.jd.jalvadex.member;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.drarito.framework.base.device.NetUtil;
import cn.drarito.framework.base.text.StringUtil;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseEntity;
import com.jd.jalvadex.base.BaseFragment;
import com.jd.jalvadex.base.BaseWebViewClient;
import com.jd.jalvadex.common.DisplayTool;
import com.jd.jalvadex.home.HomeActivity;
import com.jd.jalvadex.home.HtmlActivity;
import com.jd.jalvadex.login.BaseLoginActivity;
import com.jd.jalvadex.member.address.AddressListManageActivity;
import com.jd.jalvadex.member.bean.CashPlaInfo;
import com.jd.jalvadex.member.bean.ConnodityState;
import com.jd.jalvadex.member.bean.FavoriteItemsPo;
import com.jd.jalvadex.member.bean.FavoriteShopDetails;
import com.jd.jalvadex.member.bean.RedPackageObj;
import com.jd.jalvadex.member.coupon.CouponActivity;
import com.jd.jalvadex.member.favorite.FavoriteActivity;
import com.jd.jalvadex.member.login.JDUserSession;
import com.jd.jalvadex.member.login.QQBuyUserSession;
import com.jd.jalvadex.member.login.QQOpenLoginHelper;
import com.jd.jalvadex.member.message.MessageListActivity;
import com.jd.jalvadex.member.order.MyOrderListActivity;
import com.jd.jalvadex.member.order.RefundListActivity;
import com.jd.jalvadex.member.redpackage.RedPackageActivity;
import com.jd.jalvadex.member.setting.SettingActivity;
import com.jd.jalvadex.member.tag.MemberTagActivity;
import com.jd.jalvadex.product.ProductInfo12Activity;
import com.jd.jalvadex.shop.ShopInfoActivity;
import com.jd.jalvadex.shoppingcircle.PersonalCenterActivity;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.EasyUserIconworkImageView;
import com.jd.jalvadex.view.JalvaDexWebView;
import com.jd.jalvadex.virtual.VirtualOrderListActivity;
import com.jd.jalvadex.wxd.WxdHomeActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户中心
 */
public class MemberFragmentNew extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Serves as the fragment tag and as the request tag of the summary request, so
	 * requestDidSuccess routes a response carrying it to parseJson and the badge refresh.
	 */
	public static final String TAG = "MemberFragment";
	/**
	 * Request tag used when the summary is fetched from the interest bar; its response opens the
	 * tag screen instead of refreshing the badges.
	 */
	public static final String FLAG_INTEREST = "interest_tag";
	private EasyUserIconworkImageView userPicimg;
	private TextView userNameTxt;
	private TextView accountTxt;
	private TextView pendingPaymentTxt;
	private TextView pendingSendConnodityTxt;
	private TextView pendingReceiveConnodityTxt;
	private TextView pendingCommentConnodityTxt;
	private TextView pendingRefundCountTxt;
	private TextView couponNodata;
	/**
	 * Rebuilt by each parseJson call that finds a data object; requestDidSuccess reads it right
	 * after parsing to set the order badges.
	 */
	private ConnodityState connodityState;
	/**
	 * Number of shop coupons only, taken before cash coupons are added to couponList; it is the
	 * figure shown in the coupon text.
	 */
	private int shopCouponCount;
	/**
	 * Holds both shop coupons (flag 1) and cash coupons (flag 0) that have not yet expired,
	 * rebuilt on every parse that has data.
	 */
	private List<CashPlaInfo> couponList;
	private List<FavoriteShopDetails> favoriteShopDetailList;
	private List<FavoriteItemsPo> favoriteItemsPoList;
	private ImageView redPackageRightIcon;
	private View member_red_package_layout;
	private TextView tv_fast;
	/**
	 * Set from the "fast" response; while it is null or empty a click on tv_fast does nothing.
	 */
	String fastUrl;

	private ListView list_view;
	/**
	 * The only row the list ever shows; the adapter hands back this same view for every position.
	 */
	LinearLayout cell;
	private JalvaDexWebView webView;

	String imageUrl = null;
	String userName = "";
	/**
	 * Null when the response's redDesc is "{}"; its balance is passed to the red package screen,
	 * which gets 0 when this is null.
	 */
	private RedPackageObj redPackageObj;
	/**
	 * Filled from the last summary parse and sent to the tag screen when an interest-tagged
	 * response arrives; stays null until a parse has found tag ids.
	 */
	private int[] tagIds;

	/**
	 * The adapter always reports one row and returns cell, ignoring convertView. cell is assigned
	 * after setAdapter, which is enough because ListView only asks for rows during layout, after
	 * this method has returned. list_view must already be set before initUI, because initUI adds
	 * the web view footer to it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Sets the tag field inherited from the base fragment.
		tag = TAG;
		View root = View
				.inflate(getActivity(), R.layout.fragment_member_new_layout, null);
		list_view = (ListView) root.findViewById(R.id.list_view);
		list_view.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return cell;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public int getCount() {
				return 1;
			}
		});
		// Inflated without a parent; the list attaches it when getView returns it.
		cell = (LinearLayout) inflater.inflate(
				R.layout.layout_member_center, null);
		initUI(cell);
		addListeners(cell);
		return root;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Show and hide transactions do not trigger onResume, so this callback logs the page view when
	 * the fragment becomes visible again; it does not call load(), so the data shown is not
	 * refreshed here.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// A fresh PVClick each time keeps values from an earlier event out of this page-view
			// record.
			pvClick = null;
			pvClick = new PVClick();
			pvClick.setPageURL("app.market.example/home.htm");
			pvClick.setPageParams("launchType=" + launchType);
			PVClickAgent.onPageLoad(pvClick);
		}
	}

	/**
	 * Without a token the host activity is told to switch to its discovery view and nothing loads;
	 * the cast assumes the fragment lives in HomeActivity.
	 */
	@Override
	public void onResume() {
		super.onResume();

		String token = JalvaDexRequest.getParamsValueByKey("appToken");
		if(TextUtils.isEmpty(token)){
			((HomeActivity)getActivity()).goDiscovery();
			return;
		}
		// Loading and page logging only happen while visible, so a hidden fragment resumed with
		// its activity stays idle until onHiddenChanged reports it shown.
		if (!isHidden()) {
			load();
			pvClick = null;
			pvClick = new PVClick();
			pvClick.setPageURL("app.market.example/home.htm");
			pvClick.setPageParams("launchType=" + launchType);
			PVClickAgent.onPageLoad(pvClick);
		}
	}
	/**
	 * Binds the badge, name, account and coupon views found in the row, then builds the footer web
	 * view whose client handles shop and product links itself and returns false from every other
	 * hook to report those URLs as not handled here.
	 */
	private void initUI(View root) {
		userPicimg = (EasyUserIconworkImageView) root
				.findViewById(R.id.member_userinfo_icon_img);
		userNameTxt = (TextView) root.findViewById(R.id.member_userinfo_name_txt);
		accountTxt = (TextView) root.findViewById(R.id.member_userinfo_account_txt);
		pendingPaymentTxt = (TextView) root
				.findViewById(R.id.member_commodity_state_pending_payment);
		pendingSendConnodityTxt = (TextView) root
				.findViewById(R.id.member_commodity_state_pending_send_ronnodity);
		pendingReceiveConnodityTxt = (TextView) root
				.findViewById(R.id.member_commodity_state_pending_receive_ronnodity);
		pendingCommentConnodityTxt = (TextView) root
				.findViewById(R.id.member_commodity_state_pending_comment_ronnodity);
		pendingRefundCountTxt = (TextView) root
				.findViewById(R.id.member_commodity_state_pending_money_order);
		couponNodata = (TextView) root
				.findViewById(R.id.member_coupon_nodata_txt);
		redPackageRightIcon = (ImageView) root
				.findViewById(R.id.member_red_package_into_img);
		tv_fast = (TextView) root
				.findViewById(R.id.tv_fast);
		
		// Created in code and added as a list footer so the recommendation page scrolls together
		// with the member row instead of sitting in a fixed area.
		webView = new JalvaDexWebView(getActivity());
		webView.setWebViewClient(new BaseWebViewClient(getActivity()) {
					
					@Override
					protected boolean divinerIn(String url) {
						return false;
					}
					
					@Override
					protected boolean couponSuccess(String url) {
						return false;
					}
					
					@Override
					protected boolean couponResult(String url) {
						return false;
					}
					
					@Override
					protected boolean download(String url) {
						return false;
					}
					@Override
					protected boolean goLogin(String url) {
						return false;
					}
					@Override
					protected boolean divinerClose(String url) {
						return false;
					}
					@Override
					protected boolean goCoupon(String url) {
						return false;
					}
					// Splits the URL on '&' and keeps the first piece containing "dap=" in any
					// letter case. Example: "...&DAP=x1" gives the piece "DAP=x1", and the
					// substring after the key is "x1", so the shop opens with that value.
					@Override
					protected boolean goWeiShop(String url,String shopId) {
						String[] arr = url.split("&");
						String dapStr = "";
						for (String s : arr) {
							if (s.toLowerCase().contains("dap=")) {
								dapStr = s;
								break;
							}
						}

						// A piece of length four or less can hold nothing after the four-character
						// key, so the shop opens without it.
						if (dapStr.length() > 4) {
							String dap = dapStr.substring(dapStr.toLowerCase()
									.indexOf("dap=") + 4);
							ShopInfoActivity.startActivity(
									getActivity(), shopId, dap);
						} else {
							ShopInfoActivity.invote(getActivity(), shopId);
						}
						// Logs the shop click with its id; returning true reports the URL as
						// handled by this client.
						pvClick = null;
						pvClick = new PVClick();
						pvClick.setPtag("20381.28.15");
						pvClick.setClickParams("shop=" + shopId);
						PVClickAgent.onEvent(pvClick);
						return true;
					}
					
					// Unlike goWeiShop this loop never breaks, so for each key the last matching
					// piece wins. sceneId defaults to "0" and dap to empty. Example:
					// "...&scid=7&dap=ab" yields sceneId "7" and dap "ab"; with neither present
					// the product opens with "" and "0".
					@Override
					protected boolean goProductInfo(String url,String id) {
						String[] arr = url.split("&");
						String dapStr = "";
						String sceneIdStr = "";
						for (String s : arr) {
							if (s.toLowerCase().contains("dap=")) {
								dapStr = s;
							}
							if (s.toLowerCase().contains("scid=")) {
								sceneIdStr = s;
							}
						}
						String dap = "";
						String sceneId = "0";
						// "scid=" is five characters, so only a longer piece carries a value after
						// the key.
						if (sceneIdStr.length() > 5) {
							sceneId = sceneIdStr.substring(sceneIdStr.toLowerCase()
									.indexOf("scid=") + 5);
						}
						if (dapStr.length() > 4) {
							dap = dapStr.substring(dapStr.toLowerCase().indexOf(
									"dap=") + 4);
						}
						ProductInfo12Activity.launch(
								getActivity(), id, dap, sceneId);
						// Logs the product click with its id and the dap value taken from the URL.
						pvClick = null;
						pvClick = new PVClick();
						pvClick.setPtag("20381.28.14");
						pvClick.setClickParams("sku=" + id);
						if (dap != null) {
							pvClick.setDAP(dap);
						}
						PVClickAgent.onEvent(pvClick);
						return true;
					}
				
				});
		list_view.addFooterView(webView);
	}

	/**
	 * Registers this fragment as the click handler for each bar and text in the row; the red
	 * package bar is also kept in a field.
	 */
	private void addListeners(View root) {
		root.findViewById(R.id.member_all_connodity_bar)
				.setOnClickListener(this);
		root.findViewById(R.id.member_money_txt)
				.setOnClickListener(this);
		root.findViewById(R.id.member_wxd_txt)
				.setOnClickListener(this);
		root.findViewById(R.id.tv_my_home)
		.setOnClickListener(this);
		root.findViewById(R.id.tv_my_foucs)
		.setOnClickListener(this);
		root.findViewById(R.id.tv_fast)
		.setOnClickListener(this);
		root.findViewById(R.id.member_coupon_bar)
				.setOnClickListener(this);
		root.findViewById(R.id.member_account_info_txt)
				.setOnClickListener(this);
		root.findViewById(R.id.member_set_txt)
				.setOnClickListener(this);
		member_red_package_layout = root
				.findViewById(R.id.member_red_package_bar);
		member_red_package_layout.setOnClickListener(this);
		root.findViewById(
						R.id.member_commodity_state_pending_payment_bar)
				.setOnClickListener(this);
		root.findViewById(
						R.id.member_commodity_state_pending_send_ronnodity_bar)
				.setOnClickListener(this);
		root.findViewById(
						R.id.member_commodity_state_pending_receive_ronnodity_bar)
				.setOnClickListener(this);
		root.findViewById(
						R.id.member_commodity_state_pending_comment_ronnodity_bar)
				.setOnClickListener(this);
		root.findViewById(
						R.id.member_commodity_state_pending_money_order_bar)
				.setOnClickListener(this);
	}

	/**
	 * Every badge is hidden first because requestDidSuccess only makes non-zero counts visible, so
	 * a count that has dropped to zero must not keep its old value on screen.
	 */
	private void load() {
		// 初始化界面
		pendingPaymentTxt.setVisibility(View.INVISIBLE);
		pendingSendConnodityTxt.setVisibility(View.INVISIBLE);
		pendingReceiveConnodityTxt.setVisibility(View.INVISIBLE);
		pendingCommentConnodityTxt.setVisibility(View.INVISIBLE);
		pendingRefundCountTxt.setVisibility(View.INVISIBLE);
		String num = "";
		// The platform is read from default shared preferences under current_platform; the default
		// passed to getString matches this branch, so a missing preference is handled here.
		if ("QQ".equals(PreferenceManager.getDefaultSharedPreferences(
				getActivity()).getString("current_platform", "QQ"))) {
			QQBuyUserSession qqBuyUserSession = new QQBuyUserSession(
					getActivity());
			imageUrl = qqBuyUserSession.getImageUrl();
			userName = qqBuyUserSession.getNickName();
			accountTxt.setVisibility(View.VISIBLE);
			num = qqBuyUserSession.getUserQQNum();
			accountTxt.setText(num);
			accountTxt.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.member_login_qq_icon), null, null,
					null);
			userNameTxt.setCompoundDrawablePadding(0);
			userNameTxt.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
		} else if ("JD".equals(PreferenceManager.getDefaultSharedPreferences(
				getActivity()).getString("current_platform", "QQ"))) {
			JDUserSession jdUserSession = new JDUserSession(getActivity());
			imageUrl = jdUserSession.getImageUrl();
			userName = jdUserSession.getNickName();
			accountTxt.setVisibility(View.VISIBLE);
			// Unlike the first branch, the account text comes from the login helper rather than
			// from the session object.
			num = QQOpenLoginHelper.getInstance(this).getJdHelper()
					.getUserAccount();
			accountTxt.setText(num);
			accountTxt.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.member_login_jd_icon), null, null,
					null);
			userNameTxt.setCompoundDrawablePadding(0);
			userNameTxt.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
		} else {

			String key_user_info_wx = "key_user_info_wx";
			SharedPreferences sharedPreferences = getActivity()
					.getSharedPreferences("USER_INFO_WX", Context.MODE_PRIVATE);

			// The "{}" default parses to an empty object, so optString gives "" for both fields;
			// the catch covers a stored value that is not valid JSON.
			String personinfo = sharedPreferences.getString(key_user_info_wx,
					"{}");
			JSONObject json;
			try {
				json = new JSONObject(personinfo);
				imageUrl = json.optString("headimgurl");
				userName = json.optString("nickname");
				accountTxt.setVisibility(View.GONE);
			} catch (JSONException e) {
				imageUrl = "";
				userName = "";
				accountTxt.setVisibility(View.GONE);
			}

			// The same views are reused across loads, so each branch sets or clears the name
			// drawable and padding explicitly to undo what a previous platform left behind.
			userNameTxt.setCompoundDrawablePadding(DisplayTool.dp2px(
					getActivity(), 10));
			userNameTxt
					.setCompoundDrawablesWithIntrinsicBounds(getResources()
							.getDrawable(R.drawable.member_login_wx_icon),
							null, null, null);
		}
		accountTxt.setCompoundDrawablePadding(10);
		// The default icon is used both while the image loads and if it fails, including when
		// imageUrl is empty.
		userPicimg.startLoad(imageUrl, R.drawable.user_icon_default,
				R.drawable.user_icon_default);
		userNameTxt.setText(userName);
		
		// The footer page is reloaded on each load with the user id from getLocalUin appended as a
		// query parameter.
		webView.loadUrl("http://static.marketimg.example/fd/market/search/recommend/0.0.2/app/recommend.html?scene=2&uin="+getLocalUin());
		// Both requests run independently; their responses arrive in requestDidSuccess and are
		// told apart by their tags.
		requestFast();
		requestMemberInfo(TAG);

	}
	/**
	 * Fetches the activity-switch config tagged "fast" with GBK decoding; requestDidSuccess takes
	 * the link for tv_fast from its response.
	 */
	private void requestFast(){
		JalvaDexRequest.get(getActivity(), null, "fast", "http://app.marketimg.example/json/app/activity/app_activity_switch.js", this,false,"GBK");
	}

	/** 请求用户的个人概要信息 */
	public void requestMemberInfo(String tag){
		String token = JalvaDexRequest.getParamsValueByKey("appToken");
		if(TextUtils.isEmpty(token)){
			BaseLoginActivity.startLoginActivityForResult(getActivity(), -1, "");
		}else{
			if (!NetUtil.checkNet(getActivity())) {
				Toast.makeText(getActivity(), "抱歉,当前无网络连接",
						Toast.LENGTH_SHORT).show();
				return;
			}
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("itemCount", "10");
			params.put("shopCount", "10");
			JalvaDexRequest.get(getActivity(), this, tag,
					"http://app.market.example/api/my/summary.xhtml", params, this);
		}
	}

	/** 点击事件 */
	@Override
	public void onClick(View arg0) {
			pvClick = null;
			pvClick = new PVClick();
			Intent intent = null;
			switch (arg0.getId()) {
			case R.id.member_message_img:
				intent = new Intent(getActivity(), MessageListActivity.class);
				startActivityForResult(intent, 1);
				break;
			// The order list receives state 1 to 4 for the four pending bars and 0 for the
			// all-orders bar.
			case R.id.member_commodity_state_pending_payment_bar:
				pvClick.setPtag("20381.28.1");
				intent = new Intent(getActivity(), MyOrderListActivity.class);
				intent.putExtra("state", 1);
				startActivityForResult(intent, 1);
				break;
			case R.id.member_commodity_state_pending_send_ronnodity_bar:
				pvClick.setPtag("20381.28.2");
				intent = new Intent(getActivity(), MyOrderListActivity.class);
				intent.putExtra("state", 2);
				startActivityForResult(intent, 1);
				break;
			case R.id.member_commodity_state_pending_receive_ronnodity_bar:
				pvClick.setPtag("20381.28.3");
				intent = new Intent(getActivity(), MyOrderListActivity.class);
				intent.putExtra("state", 3);
				startActivityForResult(intent, 1);
				break;
			case R.id.member_commodity_state_pending_comment_ronnodity_bar:
				pvClick.setPtag("20381.28.13");
				intent = new Intent(getActivity(), MyOrderListActivity.class);
				intent.putExtra("state", 4);
				startActivityForResult(intent, 1);
				break;
			case R.id.member_all_connodity_bar:
				pvClick.setPtag("20381.28.4");
				intent = new Intent(getActivity(), MyOrderListActivity.class);
				intent.putExtra("state", 0);
				startActivityForResult(intent, 1);
				break;
			case R.id.member_interest_tip_bar:
				pvClick.setPtag("20381.28.9");
				requestMemberInfo(FLAG_INTEREST);
				break;
			case R.id.member_coupon_bar:
				pvClick.setPtag("20381.28.10");
				intent = new Intent(getActivity(), CouponActivity.class);
				startActivityForResult(intent, 1);
				break;
			case R.id.member_account_info_txt:
				pvClick.setPtag("20381.28.11");
				intent = new Intent(getActivity(),
						AddressListManageActivity.class);
				startActivityForResult(intent, 1);
				break;
			case R.id.member_set_txt:
				pvClick.setPtag("20381.28.12");
				intent = new Intent(getActivity(), SettingActivity.class);
				startActivityForResult(intent, 1);
				break;
			case R.id.tv_my_home:
				PersonalCenterActivity.launch(getActivity(),getLocalUin(),imageUrl,userName);
				break;
			case R.id.member_commodity_state_pending_money_order_bar:
				intent = new Intent(getActivity(), RefundListActivity.class);
				startActivityForResult(intent, 1);
				break;
			case R.id.member_money_txt:
				pvClick.setPtag("20381.28.13");
				intent = new Intent(getActivity(), VirtualOrderListActivity.class);
				startActivityForResult(intent, 1);
				break;
			case R.id.member_wxd_txt:
				intent = new Intent(getActivity(), WxdHomeActivity.class);
				startActivityForResult(intent, 10);
				break;
			case R.id.tv_my_foucs:
				pvClick.setPtag("20381.28.5");
				intent = new Intent(getActivity(), FavoriteActivity.class);
				intent.putExtra("type", "product");
				startActivityForResult(intent, 1);
				break;
			// Stays a no-op until the "fast" response has supplied a non-empty link; the early
			// return also skips the logging below.
			case R.id.tv_fast:
				if(StringUtil.isEmpty(fastUrl)){
					return;
				}
				intent = new Intent(getActivity(), HtmlActivity.class);
				intent.putExtra("url",fastUrl);
				intent.putExtra("title","快刀手兑奖");
				startActivity(intent);
				break;
			// Passes 0 as balance when the summary carried no red package object.
			case R.id.member_red_package_bar:
				RedPackageActivity.launch(getActivity(),
						redPackageObj != null ? redPackageObj.balance : (long) 0);
				break;
			}

			// Cases that set no ptag, such as the home, refund, wxd and red package entries,
			// produce no click event.
			if (!TextUtils.isEmpty(pvClick.getPtag())) {
				PVClickAgent.onEvent(pvClick);
			}
	}

	/**
	 * The first platform value takes the id from its session; every other platform reads "wid"
	 * from the LOGIN_INFO preferences, giving "" when it is absent.
	 */
	private String getLocalUin() {
		String uin = "";
		if ("QQ".equals(PreferenceManager.getDefaultSharedPreferences(
				getActivity()).getString("current_platform", "QQ"))) {
			QQBuyUserSession qqBuyUserSession = new QQBuyUserSession(
					getActivity());
			uin = qqBuyUserSession.getUserQQNum();
		} else {
			uin = getActivity().getSharedPreferences("LOGIN_INFO",
					Context.MODE_PRIVATE).getString("wid", "");
		}
		return uin;
	}

	/** Json数据解析 */
	private void parseJson(JSONObject jsonObject) {
		JSONObject data = jsonObject.optJSONObject("data");
		// getString turns an empty object into "{}", so an empty redDesc clears redPackageObj; a
		// redDesc that is not an object makes getJSONObject throw and the catch hides the icon, as
		// does a missing key.
		if (jsonObject.has("redDesc")) {
			try {
				if ("{}".equals(jsonObject.getString("redDesc"))) {
					redPackageObj = null;
				} else {
					redPackageObj = BaseEntity.createEntityFromJson(
							jsonObject.getJSONObject("redDesc"),
							RedPackageObj.class);
				}
				if (redPackageObj != null) {
					redPackageRightIcon.setVisibility(View.VISIBLE);
				} else {
					redPackageRightIcon.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				redPackageRightIcon.setVisibility(View.GONE);
			}
		} else {
			redPackageRightIcon.setVisibility(View.GONE);
		}

		if (data != null) {
			JSONObject favoriteShopDetails = data
					.optJSONObject("favoriteShopDetails");
			if (favoriteShopDetails != null) {
				JSONArray itemsJSONArray = favoriteShopDetails
						.optJSONArray("items");
				// Each list is rebuilt from scratch, so entries from an earlier response never
				// linger.
				favoriteShopDetailList = new ArrayList<FavoriteShopDetails>();
				for (int i = 0; i < itemsJSONArray.length(); i++) {
					FavoriteShopDetails favoriteShopDetail = new FavoriteShopDetails();
					JSONObject jsonObject2 = (JSONObject) itemsJSONArray
							.opt(i);

					favoriteShopDetail.shopName = jsonObject2
							.optString("shopName");
					favoriteShopDetail.shopId = jsonObject2
							.optString("shopId");
					favoriteShopDetail.userId = jsonObject2
							.optString("userId");
					favoriteShopDetail.shopGoodRate = jsonObject2
							.optString("shopGoodRate");
					favoriteShopDetail.favoriteHeat = jsonObject2
							.optInt("favoriteHeat");
					favoriteShopDetail.shopLogoPos = jsonObject2
							.optString("shopLogoPos");
					favoriteShopDetail.sellerNickName = jsonObject2
							.optString("sellerNickName");
					favoriteShopDetail.shopCredit = jsonObject2
							.optInt("shopCredit");
					favoriteShopDetail.addTime = jsonObject2
							.optLong("addTime");
					favoriteShopDetailList.add(favoriteShopDetail);
				}
			}
			JSONObject favoriteItemsPo = data
					.optJSONObject("favoriteItemsPo");
			if (favoriteItemsPo != null) {
				JSONArray favItemListJSONArray = favoriteItemsPo
						.optJSONArray("favItemList");
				favoriteItemsPoList = new ArrayList<FavoriteItemsPo>();
				for (int i = 0; i < favItemListJSONArray.length(); i++) {
					FavoriteItemsPo favoriteItemsPo2 = new FavoriteItemsPo();
					JSONObject jsonObject2 = (JSONObject) favItemListJSONArray
							.opt(i);

					favoriteItemsPo2.oldPrice = jsonObject2.optInt("oldPrice");
					favoriteItemsPo2.price = jsonObject2.optInt("price");
					favoriteItemsPo2.itemPic120 = jsonObject2
							.optString("itemPic120");
					favoriteItemsPo2.state = jsonObject2.optInt("state");
					favoriteItemsPo2.itemProperty = jsonObject2
							.optString("itemProperty");
					favoriteItemsPo2.itemId = jsonObject2.optString("itemId");
					favoriteItemsPo2.itemTitle = jsonObject2
							.optString("itemTitle");
					favoriteItemsPo2.itemPic = jsonObject2.optString("itemPic");
					favoriteItemsPo2.addTime = jsonObject2.optLong("addTime");

					favoriteItemsPoList.add(favoriteItemsPo2);
				}
			}
			JSONObject getUserTagsRespPo = data
					.optJSONObject("getUserTagsRespPo");
			if (getUserTagsRespPo != null) {
				JSONArray tagIdsJSONArray = getUserTagsRespPo
						.optJSONArray("tagIds");
				// The array is sized to the response, so an empty tagIds list leaves a zero-length
				// array rather than null.
				tagIds = new int[tagIdsJSONArray.length()];
				for (int i = 0; i < tagIdsJSONArray.length(); i++) {
					tagIds[i] = tagIdsJSONArray.optInt(i);
				}
			}
			/* 代付款 代发货 待确认收货 待评价 退款 */
			connodityState = new ConnodityState();
			JSONObject dealCount = data.optJSONObject("dealCount");
			// The refund count is taken from the "1000" key inside dealCount.
			connodityState.pendingRefundCount = dealCount
					.optInt("1000");
			connodityState.pendingPayment = data
					.optInt("waitBuyerPayCount");
			connodityState.pendingReceiveConnodity = data
					.optInt("waitBuyerReceiveCount");
			JSONObject dealStateListJSONObject = data
					.optJSONObject("dealStateList");
			// Two delivery counts are added together; for example 2 and 3 give a badge of 5.
			connodityState.pendingSendConnodity = dealStateListJSONObject
					.optInt("codWaitSellerDeliveryCount")
					+ dealStateListJSONObject
							.optInt("waitSellerDeliveryCount");
			connodityState.pendingCommentConnodity = dealStateListJSONObject
					.optInt("waitBuyerEvalCount");

			/* 店铺优惠券 */
			couponList = new ArrayList<CashPlaInfo>();
			JSONObject couponJsonObject = data.optJSONObject("coupon");
			if (couponJsonObject != null) {
				JSONArray elementsJsonArray = couponJsonObject
						.optJSONArray("elements");
				for (int i = 0; i < elementsJsonArray.length(); i++) {
					JSONObject currentJsonObject = elementsJsonArray
							.optJSONObject(i);
					CashPlaInfo cashPlaInfo = new CashPlaInfo();
					cashPlaInfo.price = String.valueOf(currentJsonObject
							.optInt("packetPrice"));
					cashPlaInfo.name = currentJsonObject.optString("packetName");
					cashPlaInfo.beginTime = currentJsonObject.optLong("beginTime");
					cashPlaInfo.endTime = currentJsonObject.optLong("endTime");
					cashPlaInfo.flag = 1;
					// gapDay counts whole calendar days until the end date. Negative means expired
					// and the coupon is dropped; 0 to 3 days get the near-expiry label, more than
					// 3 get a null state. Example: today the 10th, ending on the 12th gives 2, so
					// it is labelled.
					int gapDay = getGapCount(new Date(),
							new Date(cashPlaInfo.endTime));
					if (gapDay >= 0) {
						if (gapDay > 3) {
							cashPlaInfo.state = null;
						} else {
							cashPlaInfo.state = "即将过期";
						}
						couponList.add(cashPlaInfo);
					}
				}
			}
			// Read before cash coupons are appended, so the shown count covers shop coupons only
			// while the empty check in requestDidSuccess looks at both kinds.
			shopCouponCount = couponList.size();
			/* 现金券 */
			JSONObject cashCouponJsonObject = data.optJSONObject("cashCoupon");
			if (cashCouponJsonObject != null) {
				JSONArray cashCouponJSONArray = cashCouponJsonObject
						.optJSONArray("elements");
				for (int i = 0; i < cashCouponJSONArray.length(); i++) {
					JSONObject currentCashCouponJSONObject = cashCouponJSONArray
							.optJSONObject(i);
					CashPlaInfo cashPlaInfo = new CashPlaInfo();
					cashPlaInfo.price = String
							.valueOf(currentCashCouponJSONObject
									.optInt("packetPrice"));
					cashPlaInfo.name = currentCashCouponJSONObject
							.optString("packetName");
					cashPlaInfo.beginTime = currentCashCouponJSONObject
							.optLong("beginTime");
					cashPlaInfo.endTime = currentCashCouponJSONObject
							.optLong("endTime");
					cashPlaInfo.flag = 0;
					int gapDay = getGapCount(new Date(),
							new Date(cashPlaInfo.endTime));
					if (gapDay >= 0) {
						if (gapDay > 3) {
							cashPlaInfo.state = null;
						} else {
							cashPlaInfo.state = "即将过期";
						}
						couponList.add(cashPlaInfo);
					}
				}
			}
		}
	}

	/**
	 * Moves both dates to local midnight so the time of day is ignored, then divides the
	 * millisecond gap by 86,400,000 with integer division. Example: now at 15:00 on day D and an
	 * end at 09:00 on D+3 give 3; an end earlier today gives 0, and any earlier day gives a
	 * negative count.
	 */
	public int getGapCount(Date startDate, Date endDate) {
		Calendar fromCalendar = Calendar.getInstance();
		fromCalendar.setTime(startDate);
		fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
		fromCalendar.set(Calendar.MINUTE, 0);
		fromCalendar.set(Calendar.SECOND, 0);
		fromCalendar.set(Calendar.MILLISECOND, 0);

		Calendar toCalendar = Calendar.getInstance();
		toCalendar.setTime(endDate);
		toCalendar.set(Calendar.HOUR_OF_DAY, 0);
		toCalendar.set(Calendar.MINUTE, 0);
		toCalendar.set(Calendar.SECOND, 0);
		toCalendar.set(Calendar.MILLISECOND, 0);

		return (int) ((toCalendar.getTime().getTime() - fromCalendar.getTime()
				.getTime()) / (1000 * 60 * 60 * 24));
	}

	/**
	 * Every request code is treated alike: after logging the codes and current token, launchType
	 * is set to "back" so the next page-view record made on resume or on being shown carries it.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG,
				"onActivityResult-->"
						+ requestCode
						+ "---"
						+ resultCode
						+ "---"
						+ JalvaDexRequest
								.getParamsValueByKey("appToken"));
		launchType = "back";
	}

	/**
	 * Responses with a non-zero errCode are ignored for every tag, as are responses arriving after
	 * the fragment has left its activity, since the handlers below need a context.
	 */
	@Override
	public void requestDidSuccess(String requestTag, JSONObject response) {
		super.requestDidSuccess(requestTag, response);
		if (response.optInt("errCode") != 0) {
			return;
		}
		if(getActivity() == null)
			return;
		if (TAG.equals(requestTag)) {
			parseJson(response);
			// Only non-zero counts are shown; a zero leaves the badge hidden as load() set it.
			if (connodityState.pendingPayment != 0) {
				pendingPaymentTxt.setVisibility(View.VISIBLE);
				pendingPaymentTxt.setText(String
						.valueOf(connodityState.pendingPayment));
			}
			if (connodityState.pendingReceiveConnodity != 0) {
				pendingReceiveConnodityTxt.setVisibility(View.VISIBLE);
				pendingReceiveConnodityTxt.setText(String
						.valueOf(connodityState.pendingReceiveConnodity));
			}
			if (connodityState.pendingSendConnodity != 0) {
				pendingSendConnodityTxt.setVisibility(View.VISIBLE);
				pendingSendConnodityTxt.setText(String
						.valueOf(connodityState.pendingSendConnodity));
			}
			if (connodityState.pendingCommentConnodity != 0) {
				pendingCommentConnodityTxt
						.setVisibility(View.VISIBLE);
				pendingCommentConnodityTxt.setText(String
						.valueOf(connodityState.pendingCommentConnodity));
			}
			if (connodityState.pendingRefundCount != 0) {
				pendingRefundCountTxt.setVisibility(View.VISIBLE);
				pendingRefundCountTxt.setText(String
						.valueOf(connodityState.pendingRefundCount));
			}

			// The empty check uses the full list, while the number shown is shopCouponCount.
			if (couponList == null || couponList.size() == 0) {
				couponNodata.setText("您还没有优惠卷");
			} else {
				couponNodata.setText("您有" + shopCouponCount + "张优惠券");
			}
		} else if (FLAG_INTEREST.equals(requestTag)) {
			Intent intent = new Intent(getActivity(),
					MemberTagActivity.class);
			intent.putExtra("MemberTag", tagIds);
			startActivity(intent);
		}else if("fast".equals(requestTag)){
			// The link sits under the first element of the data array, in its "kuaidaoshou"
			// object; any missing level throws and the catch leaves fastUrl empty.
			try {
				 fastUrl = response.optJSONArray("data").optJSONObject(0).optJSONObject("kuaidaoshou").optString("url");
			} catch (Exception e) {
				fastUrl = "";
			}
			// Once hidden for an empty link, nothing in this class shows tv_fast again, even if a
			// later response brings a link.
			if(StringUtil.isEmpty(fastUrl)){
				tv_fast.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Failures of either request are left to the base fragment; the screen keeps whatever state it
	 * had.
	 */
	@Override
	public void requestDidFailed(String requestTag, Throwable t, int errorNo,
			String strMsg) {
		super.requestDidFailed(requestTag, t, errorNo, strMsg);
	}

}
