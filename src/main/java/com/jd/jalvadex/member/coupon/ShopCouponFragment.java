/*
 * Loads the user's shop coupons with a single tagged GET request and draws them as stacked cards,
 * one card per shop and state. `onActivityCreated` hides the placeholder and the list bar and then
 * sends the request. The success callback parses the elements into `coupons`, switches between the
 * list bar and the placeholder, and then rebuilds the cards on the UI thread. `addShopCoupon`
 * builds the cards by removing the matching coupons from the shared `coupons` list and calling
 * itself again, so each load uses the list up. States are drawn in a fixed order: expiring,
 * unused, bound, used, expired.
 */
package com.jd.jalvadex.member.coupon;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseEntity;
import com.jd.jalvadex.base.BaseFragment;
import com.jd.jalvadex.common.FormatConversionTool;
import com.jd.jalvadex.member.bean.Coupon;
import com.jd.jalvadex.shop.ShopInfoActivity;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 店铺优惠券
 */
public class ShopCouponFragment extends BaseFragment {

	/**
	 * These values are compared with `Coupon.state`. A coupon whose state matches none of them is
	 * never drawn.
	 */
	private final static int COUPON_UNUSE = 100;
	private final static int COUPON_BIND = 101;
	private final static int COUPON_USED = 102;
	private final static int COUPON_EXPIRING = 103; // 即将过期
	private final static int COUPON_EXPIRED = 2; // 已过期

	private ExpandableListView listView;
	private ShopCouponAdapter adapter;

	private List<Coupon> coupons;

	private LinearLayout rootView;
	private ScrollView barView;

	private TextView defaultImg; // 无数据时加载

	/**
	 * Whenever the adapter reports a data change, every group in the list is expanded, so no group
	 * stays collapsed.
	 */
	class ExpandController extends DataSetObserver {
		@Override
		public void onChanged() {
			super.onChanged();
			final int len = adapter.getGroupCount();
			for (int i = 0; i < len; i++) {
				listView.expandGroup(i);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		view = inflater.inflate(R.layout.fragment_coupon_shop, null);
		rootView = (LinearLayout) view.findViewById(R.id.rootView);
		defaultImg = (TextView) view.findViewById(R.id.default_img);
		barView = (ScrollView) view.findViewById(R.id.coupon_shop_bar);
		listView = (ExpandableListView) view.findViewById(R.id.listView);
		listView.setGroupIndicator(null);
		adapter = new ShopCouponAdapter(getActivity());
		// The observer is registered before `notifyDataSetChanged`, so that call already expands
		// the groups present at creation.
		adapter.registerDataSetObserver(new ExpandController());
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both views stay hidden until the request succeeds or fails.
		defaultImg.setVisibility(View.GONE);
		barView.setVisibility(View.GONE);
		getShopCoupon();

		pvClick = null; // 重新构建PVClick模型
		pvClick = new PVClick();
		// 页面唯一链接
		pvClick.setPageURL("app.shop.example/myShopCoupon.htm");
		// 设置进入该页所需的入参
		pvClick.setPageParams("launchType=" + launchType);
		PVClickAgent.onPageLoad(pvClick);

	}

	private void getShopCoupon() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "2");
		params.put("state", "-1");
		// The "GetShopCoupon" tag is what `requestDidSuccess` matches to handle this response.
		JalvaDexRequest.get(getActivity(), this, "GetShopCoupon",
				"http://app.shop.example/api/redpacket/query.xhtml", params, this);
	}

	// 添加店铺优惠券
	private void addShopCoupon(LinearLayout rootView, int type) {
		// Builds one card for `type` from the first shop found, then calls itself for the next
		// shop. Matched coupons are removed from `coupons`, so each coupon is drawn at most once.
		// The recursion ends when no coupon of `type` remains. Example for state 100 with A(shop
		// X), B(shop Y), C(shop X): the first call takes A and C and draws X, the second takes B
		// and draws Y, and the third finds nothing and returns.
		if (coupons == null || coupons.size() <= 0)
			return;
		List<Coupon> shopCoupons = new ArrayList<Coupon>();
		String shopName = null;
		for (int i = 0; i < coupons.size(); i++) {
			// The shop key joins every entry of `applicableShopName`, so coupons group together
			// only when their whole name lists match.
			if (shopName == null) {
				if (type == coupons.get(i).state) {
					StringBuffer sb = new StringBuffer();
					for (String s : coupons.get(i).applicableShopName)
						sb.append(s);
					shopName = sb.toString();
					shopCoupons.add(coupons.get(i));
					coupons.remove(i);
					// Stepping the index back after a removal keeps the element that slid into
					// position i from being skipped.
					i--; // 移除后下标回退
					continue;
				} else {
					continue;
				}
			} else {
				StringBuffer sb = new StringBuffer();
				for (String s : coupons.get(i).applicableShopName)
					sb.append(s);

				// 即将过期：店铺不同、状态不同且剩余天数大于3天的跳过
				switch (type) {
				// For the expiring group, whole days left come from integer division, so 3.9 days
				// counts as 3 and is not skipped by this check.
				case 103:
					if (!shopName.equals(sb.toString())
							&& type != coupons.get(i).state
							&& (coupons.get(i).endTime - new Date().getTime())
									/ (1000 * 60 * 60 * 24) > 3)
						continue;
					break;
				default:
					break;
				}

				if (shopName.equals(sb.toString())
						&& type == coupons.get(i).state) {
					shopCoupons.add(coupons.get(i));
					coupons.remove(i);
					i--; // 移除后下标回退
					continue;
				} else {
					continue;
				}
			}
		}

		// The recursion stops here once a pass finds no coupon of this state.
		if (shopCoupons.size() <= 0) {
			Log.d("代金券", shopCoupons.size() + "   " + type);
			return;
		}

		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.coupon_shop_coupon_listview_layout, null);
		LinearLayout shop_name_layout = (LinearLayout) view
				.findViewById(R.id.shop_name_layout);
		TextView shop_name_txt = (TextView) view
				.findViewById(R.id.shop_name_txt);
		TextView coupon_state_txt = (TextView) view
				.findViewById(R.id.coupon_state_txt);

		TextView coupon_use_txt = (TextView) view
				.findViewById(R.id.coupon_use_txt);
		coupon_use_txt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the first entry of the first coupon's `applicableScope` as the shop
				// identifier, and does nothing when it is missing or its text is empty.
				if (shopCoupons == null || shopCoupons.size() <= 0
						|| shopCoupons.get(0) == null
						|| shopCoupons.get(0).applicableScope == null
						|| shopCoupons.get(0).applicableScope.size() <= 0)
					return;

				String string = "";
				string = string
						+ String.valueOf(shopCoupons.get(0).applicableScope
								.get(0));
				if (TextUtils.isEmpty(string))
					return;
				ShopInfoActivity.invote(getActivity(), string);
			}
		});

		switch (type) {
		case COUPON_UNUSE:
			coupon_state_txt.setText("待使用");
			coupon_state_txt.setTextColor(getActivity().getResources()
					.getColor(R.color.coupon_state_unuse_text));
			coupon_state_txt
					.setBackgroundResource(R.drawable.coupon_unuse_border);
			shop_name_layout
					.setBackgroundResource(R.drawable.shop_coupon_title_unuse);
			break;
		case COUPON_BIND:
			coupon_state_txt.setText("已绑定");
			coupon_state_txt.setTextColor(getActivity().getResources()
					.getColor(R.color.coupon_state_unuse_text));
			coupon_state_txt
					.setBackgroundResource(R.drawable.coupon_unuse_border);
			shop_name_layout
					.setBackgroundResource(R.drawable.shop_coupon_title_unuse);
			break;
		case COUPON_USED:
			coupon_state_txt.setText("已使用");
			coupon_state_txt.setTextColor(getActivity().getResources()
					.getColor(R.color.coupon_state_used_text));
			coupon_state_txt
					.setBackgroundResource(R.drawable.coupon_used_border);
			shop_name_layout
					.setBackgroundResource(R.drawable.shop_coupon_title_used);
			break;
		case COUPON_EXPIRING:
			coupon_state_txt.setText("即将过期");
			coupon_state_txt.setTextColor(getActivity().getResources()
					.getColor(R.color.coupon_state_unuse_text));
			coupon_state_txt
					.setBackgroundResource(R.drawable.coupon_unuse_border);
			shop_name_layout
					.setBackgroundResource(R.drawable.shop_coupon_title_unuse);
			break;
		case COUPON_EXPIRED:
			coupon_state_txt.setText("已过期");
			coupon_state_txt.setTextColor(getActivity().getResources()
					.getColor(R.color.coupon_state_used_text));
			coupon_state_txt
					.setBackgroundResource(R.drawable.coupon_used_border);
			shop_name_layout
					.setBackgroundResource(R.drawable.shop_coupon_title_used);
			break;
		default:
			break;
		}
		;
		// The header shows only the first shop name, although grouping used the joined list.
		shop_name_txt.setText(shopCoupons.get(0).applicableShopName.get(0));
		LinearLayout.LayoutParams shopCouponLP0 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// `setMargins` takes pixels, so 20 px are added above and below each card.
		shopCouponLP0.setMargins(0, 20, 0, 20);
		view.setLayoutParams(shopCouponLP0);

		LinearLayout coupon_container_layout = (LinearLayout) view
				.findViewById(R.id.coupon_container_layout);
		for (Coupon coupon : shopCoupons) {

			View view1 = LayoutInflater.from(getActivity()).inflate(
					R.layout.coupon_shop_coupon_listview_item_layout, null);

			TextView coupon_price_txt = (TextView) view1
					.findViewById(R.id.coupon_price_txt);
			TextView condition_txt = (TextView) view1
					.findViewById(R.id.condition_txt);
			TextView date_txt = (TextView) view1.findViewById(R.id.date_txt);

			coupon_price_txt.setText("￥"
					+ FormatConversionTool
							.jalvadexPriceFormat(coupon.packetPrice));
			// Dropping ".00" shows a formatted minimum such as 50.00 as 50.
			condition_txt.setText("每笔订单满"
					+ FormatConversionTool.jalvadexPriceFormat(coupon.minimum)
							.replace(".00", "") + "元可用");
			// `beginTime` and `endTime` are formatted as millisecond timestamps.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
			date_txt.setText(dateFormat.format(coupon.beginTime) + "-"
					+ dateFormat.format(coupon.endTime));

			coupon_container_layout.addView(view1);
			// The first item gets the top background and the last gets the bottom one, with the
			// rest in between, all found by `equals`. A single-item card is then given the
			// only-one background instead.
			if (coupon.equals(shopCoupons.get(0)))
				view1.setBackgroundResource(R.drawable.shop_coupon_item_top_bg);
			else if (coupon.equals(shopCoupons.get(shopCoupons.size() - 1))) {
				view1.setBackgroundResource(R.drawable.shop_coupon_item_bottom_bg);
			} else {
				view1.setBackgroundResource(R.drawable.shop_coupon_item_center_bg);
			}
			if (shopCoupons.size() == 1) {
				view1.setBackgroundResource(R.drawable.shop_coupon_item_onlyone_bg);
			}
		}

		rootView.addView(view);
		// The recursive call runs after this card is added, so shops appear in the order they were
		// first found.
		addShopCoupon(rootView, type);

	}

	@Override
	public void requestDidSuccess(String requestTag, JSONObject response) {
		super.requestDidSuccess(requestTag, response);
		if (response == null)
			return;
		if ("GetShopCoupon".equals(requestTag)) {
			Log.d("CouponShopFragment 店铺优惠券：", response.toString());

			JSONArray jsonArray = null;
			try {
				jsonArray = response.optJSONObject("data")
						.optJSONObject("redpackets").optJSONArray("elements");
				// optJSONObject returns null for a missing key, so a missing level ends in the
				// catch. Either way the previous list and views stay; with no list shown, the
				// placeholder is shown.
				if (jsonArray == null) {
					if (barView.getVisibility() != View.VISIBLE)
						defaultImg.setVisibility(View.VISIBLE);
					return;
				}
			} catch (Exception e) {
				if (barView.getVisibility() != View.VISIBLE)
					defaultImg.setVisibility(View.VISIBLE);
				return;
			}

			// A successful parse replaces the previous list completely, and each element is turned
			// into a `Coupon` by `createEntityFromJson`.
			if (coupons != null) {
				coupons.clear();
				coupons = null;
			}
			coupons = new ArrayList<Coupon>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.optJSONObject(i);
				Coupon bean = BaseEntity.createEntityFromJson(object,
						Coupon.class);
				coupons.add(bean);
			}

			// An empty array shows the placeholder instead of the list bar.
			if (coupons.size() != 0) {
				defaultImg.setVisibility(View.GONE);

				barView.setVisibility(View.VISIBLE);
			} else {
				defaultImg.setVisibility(View.VISIBLE);

				barView.setVisibility(View.GONE);
			}

			showCoupon();

		}
	}

	@Override
	public void requestDidFailed(String requestTag, Throwable error,
			int resultCode, String errorMsg) {
		// This runs for any failed request, whatever its tag, and always shows the placeholder.
		super.requestDidFailed(requestTag, error, resultCode, errorMsg);

		defaultImg.setVisibility(View.VISIBLE);

		barView.setVisibility(View.GONE);
	}

	private void showCoupon() {
		new AsyncTask<Integer, Integer, String>() {

			@Override
			protected String doInBackground(Integer... params) {
				// The card building is posted back to `rootView`, so all view changes run on the
				// UI thread.
				rootView.post(new Runnable() {

					@Override
					public void run() {
						// Clearing the old cards first stops a repeated load from adding duplicate
						// cards.
						rootView.removeAllViews();
						addShopCoupon(rootView, COUPON_EXPIRING);
						addShopCoupon(rootView, COUPON_UNUSE);
						addShopCoupon(rootView, COUPON_BIND);
						addShopCoupon(rootView, COUPON_USED);
						addShopCoupon(rootView, COUPON_EXPIRED);

					}
				});

				return null;
			}

		}.execute(0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// The next page-load event reports this return through `launchType`.
		launchType = "back";
	}

}
