/*
 * Shows today's and yesterday's shop statistics for five metrics (visitors, product views, shop
 * views, orders and paid amount), each with a percentage change and an up or down arrow. Both
 * onCreate and pull-to-refresh call load("2"). The type-2 response replaces statisticsInfoList and
 * then starts load("1"). The type-1 response appends its rows to that same list, ends the refresh
 * spinner and calls refreshUI. refreshUI reads the list by fixed positions 1, 2 and 3, so the
 * order of the rows the server returns decides what each view shows. Every request carries a g_tk
 * value that time33 derives from the skey entry of the stored login cookies.
 */
package com.jd.jalvadex.wxd.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.base.BaseEntity;
import com.jd.jalvadex.common.FormatConversionTool;
import com.jd.jalvadex.common.URLConstant;
import com.jd.jalvadex.core.util.CoreConstants;
import com.jd.jalvadex.wxd.entity.StatisticsInfo;
import com.thirdpart.pulltorefresh.PullToRefreshBase;
import com.thirdpart.pulltorefresh.PullToRefreshScrollView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description:统计数据<br>
 * 
 */

public class StatisticsActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ScrollView> {
	/**
	 * The views come in five groups of four, one group per metric: today's value, yesterday's
	 * value, the comparison text and the arrow. They are injected from the layout and written only
	 * by refreshUI.
	 */
	@ViewInject(id = R.id.pull_refresh_scrollview)
	PullToRefreshScrollView pull_refresh_scrollview;// 自定义的带刷新都scrollview
	@ViewInject(id = R.id.tv_visitors_count_today)
	TextView tv_visitors_count_today;// 今日访客数量
	@ViewInject(id = R.id.tv_visitors_count_yesterday)
	TextView tv_visitors_count_yesterday;// 昨日访客数量
	@ViewInject(id = R.id.tv_visitors_count_compare)
	TextView tv_visitors_count_compare;// 访客比较
	@ViewInject(id = R.id.iv_visitors_count_compare)
	ImageView iv_visitors_count_compare;// 访客上升下降箭头
	@ViewInject(id = R.id.tv_commodity_browse_count_today)
	TextView tv_commodity_browse_count_today;// 今日商品浏览量
	@ViewInject(id = R.id.tv_commodity_browse_count_yesterday)
	TextView tv_commodity_browse_count_yesterday;// 昨日商品浏览量
	@ViewInject(id = R.id.tv_commodity_browse_count_compare)
	TextView tv_commodity_browse_count_compare;// 商品浏览量比较
	@ViewInject(id = R.id.iv_commodity_browse_count_compare)
	ImageView iv_commodity_browse_count_compare;// 商品浏览上升下降箭头
	@ViewInject(id = R.id.tv_shop_browse_count_today)
	TextView tv_shop_browse_count_today;// 今日店铺浏览量
	@ViewInject(id = R.id.tv_shop_browse_count_yesterday)
	TextView tv_shop_browse_count_yesterday;// 昨日店铺浏览量
	@ViewInject(id = R.id.tv_shop_browse_count_compare)
	TextView tv_shop_browse_count_compare;// 店铺浏览量比较
	@ViewInject(id = R.id.iv_shop_browse_count_compare)
	ImageView iv_shop_browse_count_compare;// 店铺浏览上升下降箭头
	@ViewInject(id = R.id.tv_order_count_today)
	TextView tv_order_count_today;// 今日订单数量
	@ViewInject(id = R.id.tv_order_count_yesterday)
	TextView tv_order_count_yesterday;// 昨日订单数量
	@ViewInject(id = R.id.tv_order_count_compare)
	TextView tv_order_count_compare;// 订单数量比较
	@ViewInject(id = R.id.iv_order_count_compare)
	ImageView iv_order_count_compare;// 订单上升下降箭头
	@ViewInject(id = R.id.tv_money_count_today)
	TextView tv_money_count_today;// 今日成交总数
	@ViewInject(id = R.id.tv_money_count_yesterday)
	TextView tv_money_count_yesterday;// 昨日成交总数
	@ViewInject(id = R.id.tv_money_count_compare)
	TextView tv_money_count_compare;// 成交总数比较
	@ViewInject(id = R.id.iv_money_count_compare)
	ImageView iv_money_count_compare;// 成交总数上升下降箭头

	/**
	 * Shared between requestDidSuccess, which fills it, and refreshUI, which reads it. It stays
	 * null until the first type-2 or type-1 response with data arrives.
	 */
	private ArrayList<StatisticsInfo> statisticsInfoList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_wxd_statistics_layout);
		addListeners();
		// Type 2 always runs first, because its success handler is what starts the type-1 request.
		load("2");// 默认加载表格类型为2的数据
	}

	private void addListeners() {
		// Pulling the scroll view calls onRefresh, which restarts the same type-2-then-type-1
		// sequence.
		pull_refresh_scrollview.setOnRefreshListener(this);
		findViewById(R.id.tv_visitors_count).setOnClickListener(this);
		findViewById(R.id.tv_commodity_browse_count).setOnClickListener(this);
		findViewById(R.id.tv_shop_browse_count).setOnClickListener(this);
		findViewById(R.id.tv_order_count).setOnClickListener(this);
		findViewById(R.id.tv_money_count).setOnClickListener(this);
	}

	/**
	 * 加载统计数据
	 * 
	 * @param type
	 *            表格类型
	 */
	private void load(String type) {
		// The same query parameters are sent for both types; only "type" and "_t" differ between
		// the two requests.
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		try {
			// The filter is URL-encoded as GBK, the same charset passed to the request. If
			// encoding fails, "where" is simply left out.
			params.put("where", URLEncoder.encode("ftime>-3", "GBK"));
		} catch (UnsupportedEncodingException e) {
		}
		params.put("g_ty", "ls");
		params.put("_t", System.currentTimeMillis() + "");
		// login_cookies is read as a comma-separated list. The first entry that starts with
		// "skey=" is hashed, and g_tk stays 0 when no entry does.
		SharedPreferences sharedPreferences = CoreConstants.CONTEXT.getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE);
		String login_cookies = sharedPreferences.getString("login_cookies", "");
		String[] loginInfos = login_cookies.split(",");
		int g_tk = 0;
		for (String cookie : loginInfos) {
			if (cookie.startsWith("skey=")) {
				g_tk = time33(cookie.replace("skey=", ""));
				break;
			}
		}
		params.put("g_tk", g_tk + "");
		// The tag ends in the type ("URL_WXD_DATA_STATISTICS_1" or "_2"), which is how
		// requestDidSuccess tells the two responses apart.
		JalvaDexRequest.get(this, this, "URL_WXD_DATA_STATISTICS_" + type, URLConstant.URL_WXD_DATA_STATISTICS, params, this, true, "GBK");
	}

	/**
	 * 安全组件Time33
	 */
	private int time33(String skey) {
		// Runs the times-33 hash. It starts at 5381, and for each char the step hash += (hash <<
		// 5) + c gives hash * 33 + c. For example, "a" (97) yields 5381 * 33 + 97 = 177670, and
		// "ab" then yields 177670 * 33 + 98 = 5863208. Longer keys overflow int and wrap silently.
		char[] str = skey.toCharArray();
		int hash = 5381;
		int len = str.length;
		for (int i = 0; i < len; i++) {
			hash += (hash << 5) + str[i];
		}
		// The mask clears the sign bit, so the value sent is always between 0 and 2^31 - 1.
		Log.d("requestagent", "g_tk=" + (hash & 0x7fffffff));
		return (hash & 0x7fffffff);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	private void refreshUI() {
		// Position 2 holds today's row, position 1 yesterday's row, and position 3 the comparison
		// row with the CompLast_ fields. The list needs at least four rows, or get throws.
		tv_visitors_count_today.setText(statisticsInfoList.get(2).uv + "");// 今日访客数量
		tv_visitors_count_yesterday.setText(statisticsInfoList.get(1).uv + "");// 昨日访客数量
		String visitors_count_compare = "";
		// A comparison of exactly plus or minus 100 is shown as the bare integer. Any other value
		// is scaled by 100, truncated to int and passed to jalvadexPriceFormat, e.g. 12.345 becomes
		// 1234 before formatting.
		if (100 == Math.abs(statisticsInfoList.get(3).CompLast_uv)) {
			visitors_count_compare = (int) statisticsInfoList.get(3).CompLast_uv + "";// 访客比较
		} else {
			visitors_count_compare = FormatConversionTool.jalvadexPriceFormat((int) (statisticsInfoList.get(3).CompLast_uv * 100));
		}
		tv_visitors_count_compare.setText(visitors_count_compare + "%");// 访客比较
		// A negative change gets the down arrow. Zero or any positive change gets the up arrow.
		if (0 > statisticsInfoList.get(3).CompLast_uv) {
			iv_visitors_count_compare.setImageResource(R.drawable.wxd_statistics_down_icon);// 访客上升下降箭头
		} else {
			iv_visitors_count_compare.setImageResource(R.drawable.wxd_statistics_up_icon);// 访客上升下降箭头
		}

		// The product-view, shop-view (pv), order and amount blocks below repeat the visitor
		// pattern, each with its own pair of fields.
		tv_commodity_browse_count_today.setText(statisticsInfoList.get(2).visit_comm_num + "");// 今日商品浏览量
		tv_commodity_browse_count_yesterday.setText(statisticsInfoList.get(1).visit_comm_num + "");// 昨日商品浏览量
		String commodity_browse_count_compare = "";
		if (100 == Math.abs(statisticsInfoList.get(3).CompLast_visit_comm_num)) {
			commodity_browse_count_compare = (int) statisticsInfoList.get(3).CompLast_visit_comm_num + "";// 商品浏览量比较
		} else {
			commodity_browse_count_compare = FormatConversionTool.jalvadexPriceFormat((int) (statisticsInfoList.get(3).CompLast_visit_comm_num * 100));
		}
		tv_commodity_browse_count_compare.setText(commodity_browse_count_compare + "%");// 商品浏览量比较
		if (0 > statisticsInfoList.get(3).CompLast_visit_comm_num) {
			iv_commodity_browse_count_compare.setImageResource(R.drawable.wxd_statistics_down_icon);// 商品浏览上升下降箭头
		} else {
			iv_commodity_browse_count_compare.setImageResource(R.drawable.wxd_statistics_up_icon);// 商品浏览上升下降箭头
		}

		tv_shop_browse_count_today.setText(statisticsInfoList.get(2).pv + "");// 今日店铺浏览量
		tv_shop_browse_count_yesterday.setText(statisticsInfoList.get(1).pv + "");// 昨日店铺浏览量
		String shop_browse_count_compare = "";
		if (100 == Math.abs(statisticsInfoList.get(3).CompLast_pv)) {
			shop_browse_count_compare = (int) statisticsInfoList.get(3).CompLast_pv + "";// 店铺浏览量比较
		} else {
			shop_browse_count_compare = FormatConversionTool.jalvadexPriceFormat((int) (statisticsInfoList.get(3).CompLast_pv * 100));
		}
		tv_shop_browse_count_compare.setText(shop_browse_count_compare + "%");// 店铺浏览量比较
		if (0 > statisticsInfoList.get(3).CompLast_pv) {
			iv_shop_browse_count_compare.setImageResource(R.drawable.wxd_statistics_down_icon);// 店铺浏览上升下降箭头
		} else {
			iv_shop_browse_count_compare.setImageResource(R.drawable.wxd_statistics_up_icon);// 店铺浏览上升下降箭头
		}

		tv_order_count_today.setText(statisticsInfoList.get(2).pay_count + "");// 今日订单数量
		tv_order_count_yesterday.setText(statisticsInfoList.get(1).pay_count + "");// 昨日订单数量
		String order_count_compare = "";
		if (100 == Math.abs(statisticsInfoList.get(3).CompLast_pay_count)) {
			order_count_compare = (int) statisticsInfoList.get(3).CompLast_pay_count + "";// 订单数量比较
		} else {
			order_count_compare = FormatConversionTool.jalvadexPriceFormat((int) (statisticsInfoList.get(3).CompLast_pay_count * 100));
		}
		tv_order_count_compare.setText(order_count_compare + "%");// 订单数量比较
		if (0 > statisticsInfoList.get(3).CompLast_pay_count) {
			iv_order_count_compare.setImageResource(R.drawable.wxd_statistics_down_icon);// 订单上升下降箭头
		} else {
			iv_order_count_compare.setImageResource(R.drawable.wxd_statistics_up_icon);// 订单上升下降箭头
		}

		// Amounts go through the same ×100 int cast as the comparisons. For example, pay_cash 12.5
		// becomes 1250 before jalvadexPriceFormat, and the result is prefixed with ￥.
		tv_money_count_today.setText("￥" + FormatConversionTool.jalvadexPriceFormat((int) (statisticsInfoList.get(2).pay_cash * 100)));// 今日成交总数
		tv_money_count_yesterday.setText("￥" + FormatConversionTool.jalvadexPriceFormat((int) (statisticsInfoList.get(1).pay_cash * 100)));// 昨日成交总数
		String money_count_compare = "";
		if (100 == Math.abs(statisticsInfoList.get(3).CompLast_pay_cash)) {
			money_count_compare = (int) statisticsInfoList.get(3).CompLast_pay_cash + "";// 成交总数比较
		} else {
			money_count_compare = FormatConversionTool.jalvadexPriceFormat((int) (statisticsInfoList.get(3).CompLast_pay_cash * 100));
		}
		tv_money_count_compare.setText(money_count_compare + "%");// 成交总数比较
		if (0 > statisticsInfoList.get(3).CompLast_pay_cash) {
			iv_money_count_compare.setImageResource(R.drawable.wxd_statistics_down_icon);// 成交总数上升下降箭头
		} else {
			iv_money_count_compare.setImageResource(R.drawable.wxd_statistics_up_icon);// 成交总数上升下降箭头
		}
	}

	@Override
	public void requestDidSuccess(String requestTag, JSONObject response) {
		super.requestDidSuccess(requestTag, response);
		// Only ret 0 is parsed. Any other ret just stops the refresh spinner.
		if (0 == response.optInt("ret")) {
			// Type 1 appends to the list that type 2 has just rebuilt, so its rows follow the
			// type-2 rows. The list is created here only if no type-2 data came first.
			if ("URL_WXD_DATA_STATISTICS_1".equals(requestTag)) {
				JSONArray data = response.optJSONArray("data");
				if (data != null) {
					if (null == statisticsInfoList) {
						statisticsInfoList = new ArrayList<StatisticsInfo>();
					}
					for (int i = 0; i < data.length(); i++) {
						statisticsInfoList.add(BaseEntity.createEntityFromJson(data.optJSONObject(i), StatisticsInfo.class));
					}
					// The spinner stops only after both requests have succeeded. The views are
					// then redrawn from the combined list.
					pull_refresh_scrollview.onRefreshComplete();
					refreshUI();
				}
			} else if ("URL_WXD_DATA_STATISTICS_2".equals(requestTag)) {
				JSONArray data = response.optJSONArray("data");
				if (data != null) {
					// A fresh list drops the rows from the previous refresh before load("1")
					// appends new ones.
					statisticsInfoList = new ArrayList<StatisticsInfo>();
					for (int i = 0; i < data.length(); i++) {
						statisticsInfoList.add(BaseEntity.createEntityFromJson(data.optJSONObject(i), StatisticsInfo.class));
					}
					load("1");// 加载表格类型为1的数据
				}
			}
		} else {
			pull_refresh_scrollview.onRefreshComplete();
		}
	}

	@Override
	public void requestDidFailed(String requestTag, Throwable error, int statusCode, String content) {
		super.requestDidFailed(requestTag, error, statusCode, content);
		// Either request failing stops the spinner. refreshUI is not called, so the views keep
		// their earlier values.
		pull_refresh_scrollview.onRefreshComplete();
	}

	/**
	 * Starts the screen with no extras; the data is always fetched over the network.
	 */
	public static void launch(Context context) {
		Intent intent = new Intent(context, StatisticsActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Each pull rebuilds the list from scratch, starting with type 2.
		load("2");// 加载表格类型为2的数据
	}

}
