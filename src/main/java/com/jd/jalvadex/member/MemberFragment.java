/*
 * Shows the signed-in member's home screen: profile header, order-state badges, favorite items and
 * shops, interest tags and coupons. Each onResume calls load, which resets every section to its
 * empty state, fills the header from a locally stored session and requests a summary with this
 * fragment as the callback. requestDidSuccess passes the reply to parseJson, which fills shared
 * fields (lists, totals, tag ids, order counts), and then reveals only the sections that have
 * data. Click handlers read those same fields, so bars that open detail screens do nothing until a
 * reply has filled the matching list. The same request, tagged FLAG_INTEREST, opens the tag screen
 * with fresh tag ids instead of redrawing the page.
 */
package com.jd.jalvadex.member;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.drarito.framework.base.device.NetUtil;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseFragment;
import com.jd.jalvadex.member.adapter.CouponAdapter;
import com.jd.jalvadex.member.adapter.FavoriteConnodityAdapter;
import com.jd.jalvadex.member.adapter.FavoriteShopAdapter;
import com.jd.jalvadex.member.adapter.InterestTipAdapter;
import com.jd.jalvadex.member.address.AddressListActivity;
import com.jd.jalvadex.member.bean.CashPlaInfo;
import com.jd.jalvadex.member.bean.ConnodityState;
import com.jd.jalvadex.member.bean.FavoriteItemsPo;
import com.jd.jalvadex.member.bean.FavoriteShopDetails;
import com.jd.jalvadex.member.coupon.CouponActivity;
import com.jd.jalvadex.member.favorite.FavoriteActivity;
import com.jd.jalvadex.member.login.JDUserSession;
import com.jd.jalvadex.member.login.QQBuyUserSession;
import com.jd.jalvadex.member.message.MessageListActivity;
import com.jd.jalvadex.member.order.OrderListActivity;
import com.jd.jalvadex.member.setting.SettingActivity;
import com.jd.jalvadex.member.tag.MemberTagActivity;
import com.jd.jalvadex.product.ProductInfo12Activity;
import com.jd.jalvadex.shop.ShopInfoActivity;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.CommonProgressDialog;
import com.jd.jalvadex.view.EasyUserIconworkImageView;
import com.jd.jalvadex.view.HorizontialListView;
import com.jd.jalvadex.view.UserCenterScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Also the request tag used by load, so requestDidSuccess treats a reply under this tag as a
	 * full page redraw.
	 */
	public static final String TAG = "MemberFragment";
	/**
	 * Request tag that makes requestDidSuccess open the tag screen instead of updating this page's
	 * views.
	 */
	public static final String FLAG_INTEREST = "interest_tag";

	private EasyUserIconworkImageView userPicimg;// 用户头像

	private TextView userNameTxt;// 用户名字
	private TextView accountTxt;// 账户
	private TextView pendingPaymentTxt;// 待付款
	private TextView pendingSendConnodityTxt;// 待发货
	private TextView pendingReceiveConnodityTxt;// 待收货
	private TextView pendingCommentConnodityTxt;// 待评论
	private TextView favoriteConnodityCountTxt;// 收藏商品
	private TextView favoriteShopCountTxt;// 收藏店铺
	private RelativeLayout favoriteConnodityBar;// 收藏商品条形工具栏
	private RelativeLayout favoriteShopBar;// 收藏商店条形工具栏
	private RelativeLayout couponBar;// 优惠券条形工具栏
	private HorizontialListView favoriteConnodityListView;// 商品收藏
	private HorizontialListView favoriteShopListView;// 商店收藏
	private GridView interestTipListView;// 兴趣标签
	private HorizontialListView couponListView;// 优惠券
	private TextView favoriteConnodityNodata;// 暂无收藏商品
	private TextView favoriteShopNodata;// 暂无收藏店铺
	private TextView tipNodata;// 暂无兴趣标签
	private TextView couponNodata;// 暂无可用优惠券
	private ImageView intoShop;// 店铺箭头
	private ImageView intoConnodity;// 商品箭头
	private ImageView intoCoupon;// 优惠券入口箭头

	private View favorite_connodity_separate_line;// 商品收藏分割线
	private View member_favorite_shop_separate_line;// 店铺收藏分割线
	private View member_interest_tip_separate_line;// 兴趣标签分割线
	private View member_coupon_separate_line;// 优惠券分割线

	private UserCenterScrollView memberScrollBar;// 滚动条

	/**
	 * Interest tag ids from the last reply that had a tags section; used by the tag adapter and,
	 * after a FLAG_INTEREST request, sent to the tag screen. Stays null until such a reply
	 * arrives.
	 */
	private int[] tagIds;

	/**
	 * Order counts from the last parse; rebuilt on every reply that has a data object.
	 */
	private ConnodityState connodityState;

	/**
	 * The item and shop lists are replaced only when their section is present in a reply, so a
	 * reply without it leaves the previous list in place; onClick and the item listeners index
	 * into these lists.
	 */
	private List<FavoriteItemsPo> favoriteItemsPoList; // 商品收藏列表
	/**
	 * Unlike the other lists, this is recreated on every reply with a data object, holding both
	 * coupon sections with expired entries dropped.
	 */
	private List<CashPlaInfo> couponList; // 优惠券列表
	private List<FavoriteShopDetails> favoriteShopDetailList; // 收藏店铺列表

	/**
	 * Totals reported by the server and shown as the count text. They can exceed the list sizes
	 * because the request asks for at most 10 items and 10 shops.
	 */
	private int favorItemTotal;
	private int favorShopTotal;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		tag = TAG;
		View view = View.inflate(getActivity(), R.layout.fragment_member_layout, null);
		// initUI must run before addListeners, which attaches item listeners to list view fields
		// that initUI looks up.
		initUI(view);
		addListeners(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from any started screen resets all sections and
		// fetches the summary again.
		load();
		// A new page-view record is built each time; launchType is "back" if onActivityResult ran
		// since the last report.
		pvClick = null;
		pvClick = new PVClick();
		pvClick.setPageURL("app.shop.example/home.htm");
		pvClick.setPageParams("launchType=" + launchType);
		PVClickAgent.onPageLoad(pvClick);
	}

	/**
	 * Looks up every view that load, addListeners and requestDidSuccess use later; those methods
	 * dereference these fields without null checks.
	 */
	private void initUI(View view) {
		userPicimg = (EasyUserIconworkImageView) view
				.findViewById(R.id.member_userinfo_icon_img);
		userNameTxt = (TextView) view
				.findViewById(R.id.member_userinfo_name_txt);
		accountTxt = (TextView) view
				.findViewById(R.id.member_userinfo_account_txt);

		pendingPaymentTxt = (TextView) view
				.findViewById(R.id.member_commodity_state_pending_payment);
		pendingSendConnodityTxt = (TextView) view
				.findViewById(R.id.member_commodity_state_pending_send_ronnodity);
		pendingReceiveConnodityTxt = (TextView) view
				.findViewById(R.id.member_commodity_state_pending_receive_ronnodity);
		pendingCommentConnodityTxt = (TextView) view
				.findViewById(R.id.member_commodity_state_pending_comment_ronnodity);
		favoriteConnodityCountTxt = (TextView) view
				.findViewById(R.id.member_favorite_connodity_count_txt);
		favoriteShopCountTxt = (TextView) view
				.findViewById(R.id.member_favorite_shop_count_txt);
		favoriteConnodityListView = (HorizontialListView) view
				.findViewById(R.id.member_favorite_connodity_icons_list);
		favoriteShopListView = (HorizontialListView) view
				.findViewById(R.id.member_favorite_shop_icons_list);
		interestTipListView = (GridView) view
				.findViewById(R.id.member_interest_tip_icons_list);
		couponListView = (HorizontialListView) view
				.findViewById(R.id.member_coupon_icons_list);
		favoriteConnodityBar = (RelativeLayout) view
				.findViewById(R.id.member_favorite_connodity_icons_bar);
		favoriteShopBar = (RelativeLayout) view
				.findViewById(R.id.member_favorite_shop_icons_bar);
		couponBar = (RelativeLayout) view
				.findViewById(R.id.member_coupon_icons_bar);
		favoriteConnodityNodata = (TextView) view
				.findViewById(R.id.member_favorite_connodity_nodata_txt);
		favoriteShopNodata = (TextView) view
				.findViewById(R.id.member_favorite_shop_nodata_txt);
		tipNodata = (TextView) view
				.findViewById(R.id.member_interest_tip_nodata_bar);
		couponNodata = (TextView) view
				.findViewById(R.id.member_coupon_nodata_txt);
		intoShop = (ImageView) view
				.findViewById(R.id.member_favorite_shop_into_img);
		intoConnodity = (ImageView) view
				.findViewById(R.id.member_favorite_connodity_into_img);
		intoCoupon = (ImageView) view.findViewById(R.id.member_coupon_into_img);
		favorite_connodity_separate_line = view
				.findViewById(R.id.member_favorite_connodity_separate_line);
		member_favorite_shop_separate_line = view
				.findViewById(R.id.member_favorite_shop_separate_line);
		member_interest_tip_separate_line = view
				.findViewById(R.id.member_interest_tip_separate_line);
		member_coupon_separate_line = view
				.findViewById(R.id.member_coupon_separate_line);
		memberScrollBar = (UserCenterScrollView) view
				.findViewById(R.id.member_scroll_bar);
	}

	/**
	 * Routes the bars and texts to onClick, which tells them apart by view id, and gives the three
	 * horizontal lists their own item listeners. The interest tag grid gets no item listener.
	 */
	private void addListeners(View view) {
		view.findViewById(R.id.member_message_img).setOnClickListener(this);
		view.findViewById(R.id.member_all_connodity_bar).setOnClickListener(
				this);
		view.findViewById(R.id.member_favorite_connodity_bar)
				.setOnClickListener(this);
		view.findViewById(R.id.member_favorite_shop_bar).setOnClickListener(
				this);
		view.findViewById(R.id.member_interest_tip_bar).setOnClickListener(
				this);
		view.findViewById(R.id.member_coupon_bar).setOnClickListener(this);
		view.findViewById(R.id.member_account_info_txt).setOnClickListener(this);
		view.findViewById(R.id.member_set_txt).setOnClickListener(this);
		view.findViewById(R.id.member_commodity_state_pending_payment_bar)
				.setOnClickListener(this);
		view.findViewById(
				R.id.member_commodity_state_pending_send_ronnodity_bar)
				.setOnClickListener(this);
		view.findViewById(
				R.id.member_commodity_state_pending_receive_ronnodity_bar)
				.setOnClickListener(this);
		view.findViewById(
				R.id.member_commodity_state_pending_comment_ronnodity_bar)
				.setOnClickListener(this);
		favoriteConnodityListView
				.setOnItemClickListener(connodityItemClickListener);
		favoriteShopListView.setOnItemClickListener(shopItemClickListener);
		couponListView.setOnItemClickListener(couponItemClickListener);
	}

	/**
	 * Puts the page into its empty state before each fetch: badges set to "0" and hidden, list
	 * bars hidden and every no-data text shown. requestDidSuccess only ever turns sections on, so
	 * this reset is what hides a section whose data has gone.
	 */
	private void load() {
		pendingPaymentTxt.setText("0");
		pendingPaymentTxt.setVisibility(View.INVISIBLE);
		pendingSendConnodityTxt.setText("0");
		pendingSendConnodityTxt.setVisibility(View.INVISIBLE);
		pendingReceiveConnodityTxt.setText("0");
		pendingReceiveConnodityTxt.setVisibility(View.INVISIBLE);
		pendingCommentConnodityTxt.setText("0");
		pendingCommentConnodityTxt.setVisibility(View.INVISIBLE);
		favoriteShopCountTxt.setVisibility(View.GONE);
		favoriteConnodityCountTxt.setVisibility(View.GONE);
		favoriteConnodityBar.setVisibility(View.GONE);
		favoriteShopBar.setVisibility(View.GONE);
		interestTipListView.setVisibility(View.GONE);
		couponBar.setVisibility(View.GONE);
		favoriteConnodityNodata.setVisibility(View.VISIBLE);
		favoriteShopNodata.setVisibility(View.VISIBLE);
		couponNodata.setVisibility(View.VISIBLE);
		tipNodata.setVisibility(View.VISIBLE);
		intoConnodity.setVisibility(View.INVISIBLE);
		intoShop.setVisibility(View.INVISIBLE);
		intoCoupon.setVisibility(View.INVISIBLE);
		favorite_connodity_separate_line.setVisibility(View.GONE);
		member_favorite_shop_separate_line.setVisibility(View.GONE);
		member_interest_tip_separate_line.setVisibility(View.GONE);
		member_coupon_separate_line.setVisibility(View.GONE);

		String imageUrl;
		String userName;
		// The preference defaults to true, so with no stored value the first session type is used.
		// Each branch reads the image URL and nickname from its own session object and sets its
		// own account label.
		if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("current_platform", true)) {
			QQBuyUserSession session = new QQBuyUserSession(getActivity());
			imageUrl = session.getImageUrl();
			userName = session.getNickName();
			accountTxt.setText("QQ用户");
		} else {
			JDUserSession jdUserSession = new JDUserSession(getActivity());
			imageUrl = jdUserSession.getImageUrl();
			userName = jdUserSession.getNickName();
			accountTxt.setText("京东用户");
		}
		userPicimg.startLoad(imageUrl, R.drawable.user_icon_default,
				R.drawable.user_icon_default);
		userNameTxt.setText(userName);
		// Fetches under TAG so the reply takes the redraw path in requestDidSuccess.
		requestMemberInfo(TAG);
	}

	/**
	 * Offline, only a toast is shown and no callback follows, so the page keeps the empty state
	 * load set. Otherwise a GET is sent with this fragment as the listener, and the reply comes
	 * back to requestDidSuccess or requestDidFailed under the given tag.
	 */
	public void requestMemberInfo(String tag) {
		if (!NetUtil.checkNet(getActivity())) {
			Toast.makeText(getActivity(), "抱歉,当前无网络连接", Toast.LENGTH_SHORT)
					.show();
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			// Asks for up to 10 favorite items and 10 favorite shops; the full totals arrive
			// separately in the reply.
			params.put("itemCount", "10");
			params.put("shopCount", "10");
			JalvaDexRequest.get(getActivity(), this, tag, "http://app.shop.example/api/my/summary.xhtml",
					params, MemberFragment.this);
		}
	}

	@Override
	public void onClick(View v) {
		// A fresh record is made for each click. Cases that set no ptag, such as the message icon
		// and the default case, leave it empty, so the check after the switch sends no event.
		Intent intent;
		pvClick = null;
		pvClick = new PVClick();
		switch (v.getId()) {
		case R.id.member_message_img:// 消息
			intent = new Intent(getActivity(), MessageListActivity.class);
			// Every screen here is started for a result with request code 1, so onActivityResult
			// marks the next page view as a return.
			startActivityForResult(intent, 1);
			break;
		case R.id.member_commodity_state_pending_payment_bar:// 待付款
			pvClick.setPtag("20381.28.1");
			intent = new Intent(getActivity(), OrderListActivity.class);
			// The "state" extra picks the order filter; the all-orders case leaves it out.
			intent.putExtra("state", "DS_WAIT_BUYER_PAY");
			startActivityForResult(intent, 1);
			break;
		case R.id.member_commodity_state_pending_send_ronnodity_bar:// 待发货
			pvClick.setPtag("20381.28.2");
			intent = new Intent(getActivity(), OrderListActivity.class);
			intent.putExtra("state", "DS_COMBO_WAIT_SHIP");
			startActivityForResult(intent, 1);
			break;
		case R.id.member_commodity_state_pending_receive_ronnodity_bar:// 待收货
			pvClick.setPtag("20381.28.3");
			intent = new Intent(getActivity(), OrderListActivity.class);
			intent.putExtra("state", "DS_COMBO_WAIT_RECV");
			startActivityForResult(intent, 1);
			break;
		case R.id.member_commodity_state_pending_comment_ronnodity_bar:// 待评论
			pvClick.setPtag("20381.28.13");
			intent = new Intent(getActivity(), OrderListActivity.class);
			intent.putExtra("state", "DS_COMMENT_RONNODITY");
			startActivityForResult(intent, 1);
			break;
		case R.id.member_all_connodity_bar:// 全部商品
			pvClick.setPtag("20381.28.4");
			intent = new Intent(getActivity(), OrderListActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.member_favorite_connodity_bar:// 收藏商品
			pvClick.setPtag("20381.28.5");
			// Opens the full list only when the last reply had at least one favorite item. With a
			// null or empty list the click is still logged but nothing opens.
			if (favoriteItemsPoList != null
					&& favoriteItemsPoList.size() != 0) {
				intent = new Intent(getActivity(), FavoriteActivity.class);
				intent.putExtra("type", "product");
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.member_favorite_shop_bar:// 收藏店铺
			pvClick.setPtag("20381.28.6");
			if (favoriteShopDetailList != null
					&& favoriteShopDetailList.size() != 0) {
				intent = new Intent(getActivity(), FavoriteActivity.class);
				intent.putExtra("type", "shop");
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.member_interest_tip_bar:// 兴趣标签
			pvClick.setPtag("20381.28.9");
			// Fetches the summary again under FLAG_INTEREST; requestDidSuccess then opens the tag
			// screen with the freshly parsed ids. Offline, nothing opens.
			requestMemberInfo(FLAG_INTEREST);
			break;
		case R.id.member_coupon_bar:// 优惠券
			pvClick.setPtag("20381.28.10");
			if (couponList != null && couponList.size() != 0) {
				intent = new Intent(getActivity(), CouponActivity.class);
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.member_account_info_txt:// 账户信息
			pvClick.setPtag("20381.28.11");
			intent = new Intent(getActivity(), AddressListActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.member_set_txt:// 设置
			pvClick.setPtag("20381.28.12");
			intent = new Intent(getActivity(), SettingActivity.class);
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
		// Only clicks that set a ptag are reported.
		if(!TextUtils.isEmpty(pvClick.getPtag())) {
			PVClickAgent.onEvent(pvClick);
		}
	}

	/**
	 * Treats position as an index into favoriteItemsPoList, the list given to the adapter in
	 * requestDidSuccess. Records the click with the item id, then either shows a notice or opens
	 * the item's detail screen keyed by itemId.
	 */
	private AdapterView.OnItemClickListener connodityItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			pvClick = null;
			pvClick = new PVClick();
			pvClick.setPtag("20381.28.7");
			pvClick.setClickParams("sku=" + favoriteItemsPoList.get(position).itemId);
			// The event is sent before the state check, so taps on removed items are logged too.
			PVClickAgent.onEvent(pvClick);
			FavoriteItemsPo po = favoriteItemsPoList.get(position);
			if (po.state == 2) {// 已删除
				CommonProgressDialog.showAutoDismissDialog(getActivity(), "您选择的商品已被删除");
			} else {
				Intent intent = new Intent(getActivity(),
						ProductInfo12Activity.class);
				intent.putExtra("itemCode",
						favoriteItemsPoList.get(position).itemId);
				// Started from the hosting activity, so the framework delivers the result to the
				// activity, not to this fragment's onActivityResult.
				getActivity().startActivityForResult(intent, 1);
				MobclickAgent.onEvent(getActivity(), "PP_favoriteProduct");
			}
		}
	};

	/**
	 * Same pattern for shops: logs the shop id, records the click with it and opens the shop
	 * screen with shopId passed as a string.
	 */
	private AdapterView.OnItemClickListener shopItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log.d("收藏店铺", favoriteShopDetailList.get(position).shopId);
			pvClick = null;
			pvClick = new PVClick();
			pvClick.setPtag("20381.28.8");
			pvClick.setClickParams("shop=" + favoriteShopDetailList.get(position).shopId);
			PVClickAgent.onEvent(pvClick);
			Intent intent = new Intent(getActivity(), ShopInfoActivity.class);
			intent.putExtra("shopId", String
					.valueOf(favoriteShopDetailList.get(position).shopId));
			getActivity().startActivityForResult(intent, 1);
			MobclickAgent.onEvent(getActivity(), "PP_favoriteShop");
		}
	};

	/**
	 * Opens the coupon screen without a click event and with startActivity, so launchType is not
	 * changed. The flag set in parseJson picks the "from" extra: 0 for entries from the cash
	 * coupon section, 1 for the shop coupon section.
	 */
	private AdapterView.OnItemClickListener couponItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(getActivity(), CouponActivity.class);
			CashPlaInfo info = couponList.get(position);
			if (info.flag == 0) {// 现金券
				intent.putExtra("from", "ShopInfoFragment_cash");
			} else { // 店铺优惠券
				intent.putExtra("from", "ShopInfoFragment_shop");
			}
			startActivity(intent);
		}
	};

	/**
	 * Copies the reply's data object into the shared fields and does nothing when data is absent.
	 * Shops, items and tags are rebuilt only when their section exists; order counts and the
	 * coupon list are rebuilt whenever data exists. The opt getters give 0 for missing numbers and
	 * an empty string for missing strings.
	 */
	private void parseJson(JSONObject jsonObject) {
		JSONObject data = jsonObject.optJSONObject("data");
		if (data != null) {
			JSONObject favoriteShopDetails = data
					.optJSONObject("favoriteShopDetails");// 店铺收藏
			if (favoriteShopDetails != null) {
				// Full server-side count, kept apart from the list, which holds at most the 10
				// requested entries.
				favorShopTotal = favoriteShopDetails.optInt("total");
				JSONArray shopItems = favoriteShopDetails.optJSONArray("items");
				favoriteShopDetailList = new ArrayList<FavoriteShopDetails>();
				for (int i = 0; i < shopItems.length(); i++) {
					FavoriteShopDetails favoriteShopDetail = new FavoriteShopDetails();
					JSONObject shopItem = (JSONObject) shopItems.opt(i);
					favoriteShopDetail.shopName = shopItem
							.optString("shopName");
					favoriteShopDetail.shopId = shopItem.optString("shopId");
					favoriteShopDetail.userId = shopItem.optString("userId");
					favoriteShopDetail.shopGoodRate = shopItem
							.optString("shopGoodRate");
					favoriteShopDetail.favoriteHeat = shopItem
							.optInt("favoriteHeat");
					favoriteShopDetail.shopLogoPos = shopItem
							.optString("shopLogoPos");
					favoriteShopDetail.sellerNickName = shopItem
							.optString("sellerNickName");
					favoriteShopDetail.shopCredit = shopItem
							.optInt("shopCredit");
					favoriteShopDetail.addTime = shopItem
							.optLong("addTime");
					favoriteShopDetailList.add(favoriteShopDetail);
				}
			}
			JSONObject favoriteItemsPos = data.optJSONObject("favoriteItemsPo");// 商品收藏
			if (favoriteItemsPos != null) {
				favorItemTotal = favoriteItemsPos.optInt("total");
				JSONArray favItemList = favoriteItemsPos
						.optJSONArray("favItemList");
				favoriteItemsPoList = new ArrayList<FavoriteItemsPo>();
				for (int i = 0; i < favItemList.length(); i++) {
					FavoriteItemsPo favoriteItemsPo = new FavoriteItemsPo();
					JSONObject poItem = (JSONObject) favItemList.opt(i);
					favoriteItemsPo.oldPrice = poItem.optInt("oldPrice");
					favoriteItemsPo.price = poItem.optInt("price");
					favoriteItemsPo.itemPic120 = poItem.optString("itemPic120");
					favoriteItemsPo.state = poItem.optInt("state");
					favoriteItemsPo.itemProperty = poItem
							.optString("itemProperty");
					favoriteItemsPo.itemId = poItem.optString("itemId");
					favoriteItemsPo.itemTitle = poItem.optString("itemTitle");
					favoriteItemsPo.itemPic = poItem.optString("itemPic");
					favoriteItemsPo.addTime = poItem.optLong("addTime");
					favoriteItemsPoList.add(favoriteItemsPo);
				}
			}
			JSONObject getUserTagsRespPo = data
					.optJSONObject("getUserTagsRespPo");// 兴趣标签
			if (getUserTagsRespPo != null) {
				// The local tagIds shadows the field, so the field is written through this.tagIds,
				// as a new array of the same length.
				JSONArray tagIds = getUserTagsRespPo.optJSONArray("tagIds");
				this.tagIds = new int[tagIds.length()];
				for (int i = 0; i < tagIds.length(); i++) {
					this.tagIds[i] = tagIds.optInt(i);
				}
			}
			connodityState = new ConnodityState();
			connodityState.pendingPayment = data.optInt("waitBuyerPayCount");
			connodityState.pendingReceiveConnodity = data.optInt("waitBuyerReceiveCount");
			JSONObject dealStateListJSONObject = data.optJSONObject("dealStateList");
			// The "to ship" badge sums two seller-delivery counters, so values of 2 and 3 show as
			// 5.
			connodityState.pendingSendConnodity = dealStateListJSONObject.optInt("codWaitSellerDeliveryCount")+
					dealStateListJSONObject.optInt("waitSellerDeliveryCount");
			connodityState.pendingCommentConnodity = dealStateListJSONObject.optInt("waitBuyerEvalCount");
			// Both coupon sections go into this one list, shop coupons first and then cash
			// coupons, and the adapter shows them in that order.
			couponList = new ArrayList<CashPlaInfo>();
			JSONObject couponJsonObject = data.optJSONObject("coupon");
			if (couponJsonObject != null) {
				JSONArray elementsJsonArray = couponJsonObject.optJSONArray("elements");
	
				for (int i = 0; i < elementsJsonArray.length(); i++) {
					JSONObject coupinItem = elementsJsonArray.optJSONObject(i);
					CashPlaInfo coupon = new CashPlaInfo();
					coupon.price = String.valueOf(coupinItem.optInt("packetPrice"));
					coupon.name = coupinItem.optString("packetName");
					coupon.beginTime = coupinItem.optLong("beginTime");
					coupon.endTime = coupinItem.optLong("endTime");
					// flag 1 marks entries from this section; couponItemClickListener reads it to
					// choose the "from" extra.
					coupon.flag = 1;

					// Whole calendar days from today to the end time. A negative value drops the
					// coupon, 0 to 3 adds the expiring-soon label and more than 3 leaves no label.
					// For example, a coupon ending tomorrow gives 1 and is labeled; one that ended
					// yesterday gives -1 and is skipped.
					int days = getGapCount(new Date(), new Date(coupon.endTime));
					if(days < 0){//已过期
						continue;
					}
					
					if(days > 3){//距离过期超过3天
						coupon.state = null;
					}else{
						coupon.state = "即将过期";
					}
					couponList.add(coupon);
				}
			}
			JSONObject cashCouponJsonObject = data.optJSONObject("cashCoupon");
			if (cashCouponJsonObject != null) {
				JSONArray cashCouponJSONArray = cashCouponJsonObject.optJSONArray("elements");
	
				for (int i = 0; i < cashCouponJSONArray.length(); i++) {
					JSONObject cashCouponObject = cashCouponJSONArray.optJSONObject(i);
					CashPlaInfo coupon = new CashPlaInfo();
					coupon.price = String.valueOf(cashCouponObject.optInt("packetPrice"));
					coupon.name = cashCouponObject.optString("packetName");
					coupon.beginTime = cashCouponObject.optLong("beginTime");
					coupon.endTime = cashCouponObject.optLong("endTime");
					// flag 0 marks cash coupons; the expiry rule below matches the shop coupon
					// loop.
					coupon.flag = 0;

					int days = getGapCount(new Date(), new Date(coupon.endTime));
					if(days < 0){//已过期
						continue;
					}
					
					if(days > 3){//距离过期超过3天
						coupon.state = null;
					}else{
						coupon.state = "即将过期";
					}
					
					couponList.add(coupon);
				}
			}
		}
	}

	/**
	 * Sets both dates to local midnight before dividing the millisecond gap by one day, so only
	 * calendar dates count. 23:50 today to 00:10 tomorrow gives 1, while 00:10 to 23:50 on the
	 * same day gives 0; an end date in the past gives a negative count.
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
	 
	    return (int) ((toCalendar.getTime().getTime() - fromCalendar.getTime().getTime()) / (1000 * 60 * 60 * 24));
	}
	
	/**
	 * Computes a grid height that shows every tag row without scrolling, assuming three items per
	 * row, each row as tall as the first item. The adapter must already be set and hold at least
	 * one item; the caller makes sure of this by checking that tagIds is not empty.
	 */
	private int getGridViewTotalHeight(){
		int totalHeight = 0;
		ListAdapter adapter = interestTipListView.getAdapter();
		int count = adapter.getCount();
		
		// Rounds the row count up: 7 tags give (7-1)/3+1 = 3 rows, and 3 tags give 1 row.
		int heightCount = (count - 1) / 3 + 1;
		View mView = adapter.getView(0, null, interestTipListView);
		// Passing 0 for both specs means unspecified, so the item reports its natural size.
		mView.measure( 0 , 0);
		totalHeight = mView.getMeasuredHeight() * heightCount;
		// Spacing goes only between rows, so 3 rows add two spacings; the grid's top and bottom
		// padding are added after that.
		totalHeight += getResources().getDimensionPixelSize(R.dimen.member_tag_spacing) * (heightCount - 1);
		totalHeight += interestTipListView.getPaddingBottom();
		totalHeight += interestTipListView.getPaddingTop();
		return totalHeight ;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result from any started screen marks the next page view as a return, which onResume
		// then reports.
		launchType = "back";
	}

	@Override
	public void requestDidSuccess(String requestTag, JSONObject response) {
		super.requestDidSuccess(requestTag, response);
		// A nonzero errCode shows the msg, or the code itself as text when msg is absent, and the
		// page keeps the state load set.
		if (response.optInt("errCode") != 0) {
			showToastMessage(response.optString("msg", response.optInt("errCode") + ""));
		} else {
			parseJson(response);
			// Parsing runs before the activity check, so the fields update even when the fragment
			// is detached; only view and intent work is skipped.
			if (getActivity() != null) {
				if (FLAG_INTEREST.equals(requestTag)) {
					Intent intent = new Intent(getActivity(), MemberTagActivity.class);
					intent.putExtra("MemberTag", tagIds);
					startActivity(intent);
				} else {
					// Each badge shows its number only when it is nonzero; load already reset it
					// to hidden.
					if (connodityState.pendingPayment == 0) {
						pendingPaymentTxt.setVisibility(View.INVISIBLE);
					} else {
						pendingPaymentTxt.setVisibility(View.VISIBLE);
						pendingPaymentTxt.setText(String.valueOf(connodityState.pendingPayment));
					}
					if (connodityState.pendingReceiveConnodity == 0) {
						pendingReceiveConnodityTxt.setVisibility(View.INVISIBLE);
					} else {
						pendingReceiveConnodityTxt.setVisibility(View.VISIBLE);
						pendingReceiveConnodityTxt.setText(String.valueOf(connodityState.pendingReceiveConnodity));
					}
					if (connodityState.pendingSendConnodity == 0) {
						pendingSendConnodityTxt.setVisibility(View.INVISIBLE);
					} else {
						pendingSendConnodityTxt.setVisibility(View.VISIBLE);
						pendingSendConnodityTxt.setText(String.valueOf(connodityState.pendingSendConnodity));
					}
					if (connodityState.pendingCommentConnodity == 0) {
						pendingCommentConnodityTxt.setVisibility(View.INVISIBLE);
					} else {
						pendingCommentConnodityTxt.setVisibility(View.VISIBLE);
						pendingCommentConnodityTxt.setText(String.valueOf(connodityState.pendingCommentConnodity));
					}

					// Sections are only made visible here, never hidden, because load's reset
					// covers the empty case. The count text shows the server total, not the list
					// size.
					if (favoriteItemsPoList != null && favoriteItemsPoList.size() != 0) {
						favorite_connodity_separate_line.setVisibility(View.VISIBLE);
						intoConnodity.setVisibility(View.VISIBLE);
						favoriteConnodityCountTxt.setVisibility(View.VISIBLE);
						favoriteConnodityNodata.setVisibility(View.GONE);
						favoriteConnodityBar.setVisibility(View.VISIBLE);
						favoriteConnodityCountTxt.setText(String.valueOf(favorItemTotal));
						favoriteConnodityListView.setAdapter(new FavoriteConnodityAdapter(getActivity(), favoriteItemsPoList));
					}
					if (favoriteShopDetailList != null && favoriteShopDetailList.size() != 0) {
						member_favorite_shop_separate_line.setVisibility(View.VISIBLE);
						intoShop.setVisibility(View.VISIBLE);
						favoriteShopCountTxt.setVisibility(View.VISIBLE);
						favoriteShopNodata.setVisibility(View.GONE);
						favoriteShopBar.setVisibility(View.VISIBLE);
						favoriteShopCountTxt.setText(String.valueOf(favorShopTotal));
						favoriteShopListView.setAdapter(new FavoriteShopAdapter(getActivity(), favoriteShopDetailList));
					}
					if (tagIds != null && tagIds.length != 0) {
						member_interest_tip_separate_line.setVisibility(View.VISIBLE);
						tipNodata.setVisibility(View.GONE);
						interestTipListView.setVisibility(View.VISIBLE);
						interestTipListView.setAdapter(new InterestTipAdapter(getActivity(), tagIds));
						ViewGroup.LayoutParams params = interestTipListView.getLayoutParams();
						// The height is computed after the adapter is set, because
						// getGridViewTotalHeight measures an item from that adapter.
						params.height = getGridViewTotalHeight();
						interestTipListView.setLayoutParams(params);
					}
					if (couponList != null && couponList.size() != 0) {
						member_coupon_separate_line.setVisibility(View.VISIBLE);
						intoCoupon.setVisibility(View.VISIBLE);
						couponNodata.setVisibility(View.GONE);
						couponBar.setVisibility(View.VISIBLE);
						couponListView.setAdapter(new CouponAdapter(getActivity(), couponList));
					}
					memberScrollBar.post(new Runnable(){

						@Override
						public void run() {
						}});
				}
			}
		}
	}

	/**
	 * Failures are handled only by the base class; the page keeps the empty state load set.
	 */
	@Override
	public void requestDidFailed(String requestTag, Throwable t, int errorNo,
			String strMsg) {
		super.requestDidFailed(requestTag, t, errorNo, strMsg);
	}
}
