/*
 * Shows nearby shops two to a row as coloured tiles, either near a point within a category or
 * listed for a uin. launch stores the coordinates and writes its last argument under either the
 * "uin" key or the "category" key. onCreate finishes at once if both coordinates are zero;
 * otherwise it builds the list and calls requestShopList. Whether uin is empty decides the
 * endpoint and its extra parameter. Replies come back through requestDidSuccess or
 * requestDidFailed under REQUEST_SHOP_LIST_FLAG. Each page is appended to shopList, and pageIndex
 * is advanced there, so a later pull-up asks for the following page.
 */
package com.jd.jalvadex.shoppingcircle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.jd.jalvadex.view.DrawableTextView;
import com.jd.jalvadex.view.EasyUserIconworkImageView;
import com.thirdpart.pulltorefresh.PullToRefreshBase;
import com.thirdpart.pulltorefresh.PullToRefreshListView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import net.tsz.afinal.annotation.view.ViewInject;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class ShoppingCircleShopMoreListActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	@ViewInject(id = R.id.title_txt)
	private TextView title_txt;
	@ViewInject(id = R.id.list_shops)
	private PullToRefreshListView list_shops;

	private double lon;
	private double lat;
	private String category;
	private String uin;
	/**
	 * Tile colours are picked by shop index mod 4, so each pair of rows uses all four colours
	 * once.
	 */
	private int[] backgroundColors = new int[] { Color.parseColor("#ff7363"),
			Color.parseColor("#ffaf2a"), Color.parseColor("#857dd4"),
			Color.parseColor("#4cc2c1") };

	/**
	 * isUin only chooses which extra key the same string goes under, so exactly one of uin and
	 * category is set. onCreate's reading of uin later selects the endpoint.
	 */
	public static void launch(Context context, @NotNull double lon, @NotNull double lat, boolean isUin, String category) {
		Intent intent = new Intent(context, ShoppingCircleShopMoreListActivity.class);
		intent.putExtra("lon", lon);
		intent.putExtra("lat", lat);
		if(isUin) {
			intent.putExtra("uin", category);
		} else {
			intent.putExtra("category", category);
		}
		context.startActivity(intent);
	}

	/**
	 * Tag that requestDidSuccess matches so it handles only replies to this screen's list request.
	 */
	private final String REQUEST_SHOP_LIST_FLAG = "REQUEST_SHOP_LIST_FLAG";
	/**
	 * Advanced only in requestDidSuccess when more pages remain, and reset to 0 by pull-down.
	 */
	private int pageIndex = 0;
	/**
	 * 40 shops per request fills 20 two-shop rows.
	 */
	private int pageSize = 40;
	private ArrayList<ShopInfoObj> shopList = new ArrayList<ShopInfoObj>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getDoubleExtra returns 0 for a missing extra, so a missing location is treated like an
		// exact 0,0.
		lon = getIntent().getDoubleExtra("lon", 0);
		lat = getIntent().getDoubleExtra("lat", 0);
		Log.d("RequestAgent-requestTag", "lon - lat : " + lon + " - " + lat);
		category = getIntent().getStringExtra("category");
		uin = getIntent().getStringExtra("uin");

		// Checked before setContentView, so a screen with no location finishes without inflating a
		// layout or sending a request, and shows no message.
		if (lon == 0 && lat == 0) {
			finish();
			return;
		}

		setContentView(R.layout.activity_shopping_circle_shop_list);

		title_txt.setText("附近的店");

		// Both pull gestures start off; this activity is registered as the listener for them just
		// below.
		list_shops.setMode(PullToRefreshBase.Mode.DISABLED);
		ListView actualListView = list_shops.getRefreshableView();
		actualListView.setAdapter(shopAdapter);
		list_shops.setOnRefreshListener(this);

		requestShopList(TextUtils.isEmpty(uin));
	}

	/**
	 * Always sends the coordinates and paging values. When uin is empty it adds category and calls
	 * the nearby endpoint; otherwise it adds uin and calls the by-uin endpoint. Coordinates are
	 * formatted with a dot decimal and no grouping.
	 */
	private void requestShopList(boolean isNear) {
		// NumberFormat with Locale.US always uses a dot as decimal separator, and all fraction
		// digits are kept. Grouping is off so no separators reach the query.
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
		String api;
		if(TextUtils.isEmpty(uin)) {
			paramsMap.put("category", category);
			api = "http://app.shop.example/api/wxdlbs/findStoreByNear.xhtml";
		} else {
			api = "http://app.shop.example/api/wxdlbs/findStoreListByUin.xhtml";
			paramsMap.put("uin", uin);
		}

		JalvaDexRequest.get(this, this, REQUEST_SHOP_LIST_FLAG,
				api, paramsMap,
				this, true);
	}

	@Override
	public void requestDidFailed(String requestTag, Throwable error,
			int errCode, String errMsg) {
		super.requestDidFailed(requestTag, error, errCode, errMsg);
		list_shops.onRefreshComplete();
	}

	@Override
	public void requestDidSuccess(String requestTag, JSONObject response) {
		super.requestDidSuccess(requestTag, response);
		// optInt gives 0 when errCode is missing, so such a body is treated as success. Every
		// branch below ends with onRefreshComplete.
		int errorId = response.optInt("errCode");
		if (errorId == 0) {
			if (REQUEST_SHOP_LIST_FLAG.equals(requestTag)) {
				if (response.has("data")) {
					ShopListInfoObj shopListInfoObj = BaseEntity
							.createEntityFromJson(response.optJSONObject("data"),
									ShopListInfoObj.class);

					if (shopListInfoObj == null) {
						showToastMessage("网络异常，请稍后重试!");
					} else {
						// Ceiling division: totalNum 90 with pageSize 40 gives 2 with remainder
						// 10, so 3 pages. Replies for pages 0 and 1 advance pageIndex to 1 and
						// then 2, and the reply at page 2 completes the refresh.
						long totalPage = shopListInfoObj.totalNum / pageSize;
						totalPage = (shopListInfoObj.totalNum % pageSize == 0) ? totalPage
								: totalPage + 1;

						// pageIndex is advanced here rather than in onPullUpToRefresh, so a failed
						// request does not skip a page.
						if (pageIndex < totalPage - 1) {
							pageIndex++;
						} else {
							list_shops.onRefreshComplete();
						}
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
			list_shops.onRefreshComplete();
		} else {
			// A non-zero errCode shows the server msg, with parameter-error text replaced by a
			// prompt to enable location permission. An empty msg only stops the indicator.
			if (!TextUtils.isEmpty(response.optString("msg"))) {
				String msg = response.optString("msg");
				if(msg.contains("参数错误")) {
					msg = "请先开启定位权限";
				}
				showToastMessage(msg);
			}
			list_shops.onRefreshComplete();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Clears and redraws before asking for page 0 again with the same endpoint choice as
		// onCreate.
		shopList.clear();
		shopAdapter.notifyDataSetChanged();
		pageIndex = 0;
		requestShopList(TextUtils.isEmpty(uin));
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Requests whatever pageIndex the last successful reply left behind.
		requestShopList(TextUtils.isEmpty(uin));
	}

	private BaseAdapter shopAdapter = new BaseAdapter() {

		// Two shops per row
		@Override
		public int getCount() {
			// Rows, not shops: 5 shops give 5/2 + 1 = 3 rows, and the last row holds one shop.
			return shopList.size() % 2 == 0 ? shopList.size() / 2 : shopList
					.size() / 2 + 1;
		}

		@Override
		public ShopInfoObj getItem(int position) {
			// Takes a shop index, not a row index; getView passes position*2 and position*2+1.
			return shopList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Only the two tile containers are cached. setCell looks up each tile's own views on
			// every bind.
			if (convertView == null) {
				convertView = LayoutInflater.from(ShoppingCircleShopMoreListActivity.this).inflate(
						R.layout.cell_shop_item_new, parent, false);
				holder = new ViewHolder();

				holder.cell_left = convertView.findViewById(R.id.cell_left);
				holder.cell_right = convertView.findViewById(R.id.cell_right);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Row 0 paints colours 0 and 1, row 1 paints colours 2 and 3, and then the pattern
			// repeats.
			holder.cell_left.findViewById(R.id.bg_layout).setBackgroundColor(
					backgroundColors[(position * 2) % 4]);

			ShopInfoObj shopInfoObj1 = getItem((position * 2));

			setCell(holder.cell_left, shopInfoObj1);

			// With 5 shops, row 2 has no shop at index 5, so the right tile is made INVISIBLE. It
			// still keeps its space in the row, and VISIBLE restores it when a recycled row gets
			// two shops again.
			if (((position * 2) + 1) < shopList.size()) {
				holder.cell_right.setVisibility(View.VISIBLE);
				holder.cell_right.findViewById(R.id.bg_layout)
						.setBackgroundColor(
								backgroundColors[((position * 2) + 1) % 4]);

				ShopInfoObj shopInfoObj2 = getItem((position * 2) + 1);

				setCell(holder.cell_right, shopInfoObj2);
			} else {
				holder.cell_right.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		// Binds one shop to the tile views found inside cellView. Because tiles are recycled,
		// every text, image and listener is set again on each call.
		private void setCell(View cellView, final ShopInfoObj shopInfoObj) {

			EasyUserIconworkImageView shop_logo_iv = (EasyUserIconworkImageView) cellView
					.findViewById(R.id.shop_logo_iv);

			TextView shop_name_txt = (TextView) cellView
					.findViewById(R.id.shop_name_tv);
			TextView shop_distance_txt = (TextView) cellView
					.findViewById(R.id.shop_distance_tv);
			ImageView shop_store_iv = (ImageView) cellView
					.findViewById(R.id.shop_store_iv);
			DrawableTextView shop_share_iv = (DrawableTextView) cellView
					.findViewById(R.id.shop_share_iv);

			// An empty logo sets the default circle image directly instead of starting a load.
			if (!TextUtils.isEmpty(shopInfoObj.storeLogo)) {
				shop_logo_iv.startLoad(shopInfoObj.storeLogo,
						R.drawable.circle_img_default);
			} else {
				shop_logo_iv.setImageResource(R.drawable.circle_img_default);
			}

			if (!TextUtils.isEmpty(shopInfoObj.storeName)) {
				shop_name_txt.setText(shopInfoObj.storeName);
			} else {
				shop_name_txt.setText("");
			}

			// Up to 1000 the distance is shown in m, with 0 shown as "<1m". Above 1000, integer
			// division truncates, so 2500 reads "<2km".
			long distance = shopInfoObj.distance;
			String dis;
			if (distance <= 1000) {
				distance = (distance == 0) ? 1 : distance;
				dis = "<" + distance + "m";
			} else {
				dis = "<" + distance / 1000 + "km";
			}

			shop_distance_txt.setText(dis);

			// The share payload always carries name, title, image and isProduct. The shop link is
			// added only for a non-zero uin.
			shop_share_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("msg", shopInfoObj.storeName);
					map.put("title", "我在拍拍发现一个不错的店铺，赶快来看看吧!");
					map.put("img", shopInfoObj.storeLogo);
					if(shopInfoObj.uin != 0) {
						map.put("url", "http://wd.shop.example/mshop/" + shopInfoObj.uin);
					}
					map.put("isProduct", false);
					JalvadexApplication.app.onekeyshowShare(map,
							ShoppingCircleShopMoreListActivity.this);

				}
			});
			
			shop_store_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			// The closure captures this tile's shop, so taps follow whichever shop the tile was
			// last bound to.
			cellView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// Only for a non-empty storeId does this open the shop page with the uin as a
					// string and then log the click event, so taps on shops without a storeId are
					// not logged.
					if (shopInfoObj != null
							&& !TextUtils.isEmpty(shopInfoObj.storeId)) {

						ShopInfoActivity.invote(
								ShoppingCircleShopMoreListActivity.this,
								shopInfoObj.uin + "");
						pvClick = null;
						pvClick = new PVClick();
						pvClick.setPtag("20381.83.1");
						pvClick.setClickParams("shop=" + shopInfoObj.uin);
						PVClickAgent.onEvent(pvClick);
					}

				}
			});
		}
	};

	/**
	 * Holds the left and right tile containers of one two-shop row, kept in the row's tag.
	 */
	class ViewHolder {
		public View cell_left;
		public View cell_right;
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
