/*
 * Shows a paged list of shops near a given longitude and latitude for one uin, below a header that
 * carries a category logo and name. launch packs the coordinates, uin, category name and logo URL
 * into the Intent. onCreate reads them back, finishes early when both coordinates are zero, and
 * otherwise calls requestShopList; the reply arrives in requestDidSuccess under the tag
 * "requestShopList". Each page is appended to shopList, which the anonymous adapter renders one
 * shop per row, and pageIndex is shared by the pull callbacks and the request builder. Tapping a
 * row logs a click event and opens the shop page, while the share icon hands the shop to the
 * application's share helper.
 */
package com.jd.jalvadex.shoppingcircle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.app.JalvadexApplication;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.base.BaseEntity;
import com.jd.jalvadex.shop.ShopInfoActivity;
import com.jd.jalvadex.shoppingcircle.entity.ShopInfoObj;
import com.jd.jalvadex.shoppingcircle.entity.ShopListInfoObj;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.HeaderView;
import com.thirdpart.pulltorefresh.PullToRefreshBase;
import com.thirdpart.pulltorefresh.PullToRefreshListView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class ShoppingCircleShopListActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	@ViewInject(id = R.id.title_bar)
	private HeaderView title_bar;

	private double lon;
	private double lat;
	private String uin;
	private String shopLogo;
	private String cateName;
	private FinalBitmap finalBitmap;

	/**
	 * Zero-based page number sent as startPage. Pull-down resets it, pull-up advances it, and
	 * requestDidSuccess compares it against the derived page count.
	 */
	private int pageIndex = 0;
	/**
	 * Sent as pageNum and also used as the divisor when the page count is derived from totalNum.
	 */
	private int pageSize = 10;

	@ViewInject(id = R.id.shop_listview)
	private PullToRefreshListView shop_listview;
	/**
	 * Backing list for shopAdapter. Pages are only ever appended here, and only pull-down clears
	 * it.
	 */
	private ArrayList<ShopInfoObj> shopList = new ArrayList<ShopInfoObj>();

	/**
	 * The extra keys written here must match the keys onCreate reads back.
	 */
	public static void launch(Context context, @NotNull double lon, @NotNull double lat, String uin, String cateName, String shopLogo) {
		Intent intent = new Intent(context, ShoppingCircleShopListActivity.class);
		intent.putExtra("lon", lon);
		intent.putExtra("lat", lat);
		intent.putExtra("uin", uin);
		intent.putExtra("cateName", cateName);
		intent.putExtra("shopLogo", shopLogo);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_sc_shop_list);

		cateName = getIntent().getStringExtra("cateName");
		shopLogo = getIntent().getStringExtra("shopLogo");

		// TextUtils.isEmpty covers both null and "", so a missing category shows the generic word
		// for shop in the title.
		title_bar.setTitle("附近的"
				+ (TextUtils.isEmpty(cateName) ? "店" : cateName));

		// Both pull gestures start off; the listener registered next receives onPullDownToRefresh
		// and onPullUpToRefresh.
		shop_listview.setMode(PullToRefreshBase.Mode.DISABLED);
		shop_listview.setOnRefreshListener(this);
		shop_listview.getRefreshableView().setSelector(R.drawable.transparent);
		finalBitmap = FinalBitmap.create(this);

		// addHeaderView runs before setAdapter further down, which is the order ListView on older
		// Android releases requires.
		View headerView = LayoutInflater.from(this).inflate(
				R.layout.activity_sc_shop_list_header, null);
		finalBitmap.display(((ImageView) headerView.findViewById(R.id.shop_logo_iv)), shopLogo);
		((TextView) headerView.findViewById(R.id.shop_name_txt)).setText(cateName);
		shop_listview.getRefreshableView().addHeaderView(headerView);

		// getDoubleExtra returns 0 for a missing extra, so an absent location and an exact 0,0
		// both end the screen in the check below.
		lon = getIntent().getDoubleExtra("lon", 0);
		lat = getIntent().getDoubleExtra("lat", 0);
		uin = getIntent().getStringExtra("uin");

		// Finishing before setAdapter and requestShopList means no request is sent without a
		// location; the toast says the position cannot be determined.
		if (lon == 0 && lat == 0) {
			toast("无法定位您的位置");
			finish();
			return;
		}
		shop_listview.getRefreshableView().setAdapter(shopAdapter);
		requestShopList();

	}

	/**
	 * Builds the query from the current coordinates, pageIndex and pageSize, then sends it; the
	 * reply is handled later in requestDidSuccess. For example, lon 116.397128 is sent as
	 * "116.397128" whatever the device locale is.
	 */
	private void requestShopList() {
		// NumberFormat with Locale.US always uses a dot as decimal separator, and all fraction
		// digits are kept. Grouping is turned off so large values carry no separators.
		NumberFormat format = NumberFormat.getInstance(Locale.US);
		format.setGroupingUsed(false);
		format.setMaximumFractionDigits(Integer.MAX_VALUE);
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		Log.d("RequestAgent-requestTag", "lon - lat (request): " +
				format.format(lon) + " - " + format.format(lat));
		paramsMap.put("lon", format.format(lon));
		paramsMap.put("lat", format.format(lat));
		paramsMap.put("startPage", pageIndex + "");
		paramsMap.put("pageNum", pageSize + "");
		// uin goes in exactly as read from the Intent, so it is null when the extra was not
		// supplied.
		paramsMap.put("uin", uin);
		JalvaDexRequest.get(this, this, "requestShopList",
				"http://app.shop.example/api/wxdlbs/findStoreListByUin.xhtml",
				paramsMap, this, true);
	}

	@Override
	public void requestDidSuccess(String requestTag, JSONObject response) {
		super.requestDidSuccess(requestTag, response);
		int errorId = response.optInt("errCode");

		if (errorId == 0) {
			if ("requestShopList".equals(requestTag)) {

				if (response.has("data")) {

					ShopListInfoObj shopListInfoObj = BaseEntity
							.createEntityFromJson(response.optJSONObject("data"),
									ShopListInfoObj.class);

					if (shopListInfoObj == null) {
						showToastMessage("网络异常，请稍后重试!");
					} else {
						// Ceiling division: totalNum 25 with pageSize 10 gives 25/10 = 2 with
						// remainder 5, so 3 pages with indices 0 to 2. At pageIndex 2 the refresh
						// is completed as the last page.
						long totalPage = shopListInfoObj.totalNum / pageSize;
						totalPage = (shopListInfoObj.totalNum % pageSize == 0) ? totalPage
								: totalPage + 1;

						if (pageIndex >= totalPage - 1) {
							shop_listview.onRefreshComplete();
						}
						// A null wxdList adds nothing and shows no message. An empty list shows
						// the no-data toast instead.
						if (shopListInfoObj.wxdList != null) {
							if (shopListInfoObj.wxdList.size() > 0) {
								shopList.addAll(shopListInfoObj.wxdList);
								shopAdapter.notifyDataSetChanged();
							} else {
								toast("暂无相关数据");
							}
						}
					}

				} else {
					showToastMessage("网络异常，请稍后重试!");
				}

			}
			shop_listview.onRefreshComplete();
		} else {
			// For a non-zero errCode the server msg is shown, with any parameter-error text
			// replaced by a prompt to enable location permission. An empty msg shows nothing.
			if (!TextUtils.isEmpty(response.optString("msg"))) {
				String msg = response.optString("msg");
				if(msg.contains("参数错误")) {
					msg = "请先开启定位权限";
				}
				showToastMessage(msg);
			}
			shop_listview.onRefreshComplete();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Clears and redraws before asking for page 0, so old rows are not left on screen while
		// the first page loads.
		shopList.clear();
		shopAdapter.notifyDataSetChanged();
		pageIndex = 0;
		requestShopList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Advances before the request so that startPage names the next page; requestDidSuccess
		// never changes pageIndex.
		pageIndex++;
		requestShopList();
	}

	private BaseAdapter shopAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return shopList.size();
		}

		@Override
		public ShopInfoObj getItem(int position) {
			return shopList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Child views are inflated and looked up only for a fresh row. Recycled rows reuse the
			// holder stored in their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(ShoppingCircleShopListActivity.this).inflate(R.layout.cell_shop_listview_item,
						parent, false);
				holder = new ViewHolder();

				holder.store_name_txt = (TextView) convertView
						.findViewById(R.id.store_name_txt);
				holder.shop_distance_tv = (TextView) convertView
						.findViewById(R.id.shop_distance_tv);
				holder.shop_share_iv = (ImageView) convertView
						.findViewById(R.id.shop_share_iv);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final ShopInfoObj shopInfoObj = getItem(position);

			if (!TextUtils.isEmpty(shopInfoObj.storeName)) {
				holder.store_name_txt.setText(shopInfoObj.storeName);
			} else {
				holder.store_name_txt.setText("");
			}

			// Distances up to 1000 are shown in m, with 0 raised to 1 so it reads "<1m". Above
			// 1000, integer division truncates: 2500 becomes "<2km" and 1999 becomes "<1km".
			long distance = shopInfoObj.distance;
			String dis;
			if (distance <= 1000) {
				distance = (distance == 0) ? 1 : distance;
				dis = "<" + distance + "m";
			} else {
				dis = "<" + distance / 1000 + "km";
			}
			holder.shop_distance_tv.setText(dis);

			// Listeners are set on every bind because rows are recycled; each closure captures the
			// shop for this position.
			holder.shop_share_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("msg", shopInfoObj.storeName);
					map.put("title", "我在拍拍发现一个不错的店铺，赶快来看看吧!");
					map.put("img", shopInfoObj.storeLogo);
					// The shop link is added only for a non-zero uin. The title, message, image
					// and isProduct flag are always sent.
					if(shopInfoObj.uin != 0) {
						map.put("url", "http://wd.shop.example/mshop/" + shopInfoObj.uin);
					}
					map.put("isProduct", false);
					JalvadexApplication.app.onekeyshowShare(map,
							ShoppingCircleShopListActivity.this);

				}
			});

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Logs the click with the shop uin first. The shop page then opens only when
					// storeId is non-empty, and it receives the uin as a string.
					pvClick = null;
					pvClick = new PVClick();
					pvClick.setPtag("20381.83.1");
					pvClick.setClickParams("shop=" + shopInfoObj.uin);
					PVClickAgent.onEvent(pvClick);

					if (shopInfoObj != null
							&& !TextUtils.isEmpty(shopInfoObj.storeId)) {
						ShopInfoActivity.invote(
								ShoppingCircleShopListActivity.this,
								shopInfoObj.uin + "");
					}
				}
			});

			return convertView;
		}
	};

	/**
	 * Caches a row's child views in the row's tag, so getView skips findViewById on recycled rows.
	 */
	class ViewHolder {
		public TextView store_name_txt;
		public TextView shop_distance_tv;
		public ImageView shop_share_iv;
	}

	@Override
	protected void onResume() {
		super.onResume();

		pvClick = null;
		pvClick = new PVClick();
		pvClick.setPageURL("app.shop.example/nearbyshop.htm");
		pvClick.setPageParams("launchType=" + launchType);
		PVClickAgent.onPageLoad(pvClick);
		if ("new".equals(launchType)) {
			launchType = "back";
		}
	}
}
