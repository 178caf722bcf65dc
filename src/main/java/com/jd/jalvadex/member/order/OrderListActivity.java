/*
 * Shows the signed-in user's orders as a paged pull-to-refresh list, with a horizontal row of five
 * status tabs that filter the list. On each resume it checks for an app token and may start login
 * first. load() then resets to page 1, picks the tab and builds the tab row. Tab clicks and pull
 * gestures go through requestData() to the same deal list endpoint. Responses come back to
 * requestDidSuccess, where parse() appends orders to orderList. On the last page of a non-zero tab
 * a recommendation web view is attached as the list footer. pageNo, curSelectedSubCategory and
 * orderList are shared by every path and decide what the next request asks for.
 */
package com.jd.jalvadex.member.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.app.DataCenter;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.base.BaseEntity;
import com.jd.jalvadex.base.BaseWebViewClient;
import com.jd.jalvadex.login.BaseLoginActivity;
import com.jd.jalvadex.member.bean.OrderListItem;
import com.jd.jalvadex.member.bean.OrderListItemInfo;
import com.jd.jalvadex.member.login.QQBuyUserSession;
import com.jd.jalvadex.order.PayFailedActivity;
import com.jd.jalvadex.order.PaySuccessActivity;
import com.jd.jalvadex.product.ProductInfo12Activity;
import com.jd.jalvadex.shop.ShopInfoActivity;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.JalvaDexWebView;
import com.thirdpart.pulltorefresh.PullToRefreshBase;
import com.thirdpart.pulltorefresh.PullToRefreshBase.Mode;
import com.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderListActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Recommendation footer, created lazily by addSuggestProduct and reused afterwards; null until
	 * the first last page on a non-zero tab.
	 */
	WebView webViewForBI;

	/**
	 * Accumulates every loaded page and carries the page totals parsed from the response; it is
	 * cleared whenever a request starts again at page 1.
	 */
	private OrderArrayList<OrderListItem> orderList = new OrderArrayList<OrderListItem>();
	private OrderListAdapter mAdapter;
	private PullToRefreshListView pull_to_refresh_listview;

	private ListView listView;
	/**
	 * Set to 0 on every path shown here; passed to the adapter and to the detail screen.
	 */
	private int histortyFlag;

	/**
	 * Set in onActivityResult for request 1013 when login returned without a token, so the next
	 * onResume closes the screen instead of asking again.
	 */
	private boolean finishActivity = false;
	/**
	 * One-based page counter: pull-up increments it, pull-down and tab changes reset it to 1, and
	 * a failed request steps it back.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	/**
	 * Tab index from 0 to 4, matching the order of the subCategory labels and the cases in
	 * requestData; 0 is the unfiltered list.
	 */
	private int curSelectedSubCategory = 0;
	
	private ArrayList<String> subCategory;
	private HorizontalScrollView hs_subcategories;
	private LinearLayout ll_subcategories;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK);
		setContentView(R.layout.activity_order_list);
		initUI();
		addListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The return only happens on the finish path; after starting login, load() still runs
		// below.
		if (TextUtils.isEmpty(JalvaDexRequest.getParamsValueByKey("appToken"))) {
			if (finishActivity) {
				finish();
				return;
			}

			// Request code 1013 is handled in onActivityResult, which sets finishActivity.
			BaseLoginActivity.startLoginActivityForResult(this, 1013, null, true);
		}

		// Runs on every resume, so coming back from order details or payment reloads page 1 of the
		// current tab.
		load();

		// pvClick
		pvClick = null;
		pvClick = new PVClick();
		pvClick.setPageURL("app.market.example/myOrder.htm");
		// The category parameter here is a fixed label, whatever tab is selected.
		pvClick.setPageParams("launchType=" + launchType + "&orderCate=三个月内的订单");
		PVClickAgent.onPageLoad(pvClick);
	}

	private void initUI() {
		hs_subcategories=(HorizontalScrollView)findViewById(R.id.hs_subcategories);
		ll_subcategories=(LinearLayout)findViewById(R.id.ll_subcategories);	
		
		pull_to_refresh_listview = (PullToRefreshListView) findViewById(R.id.list_search_result);
		// BOTH allows pull-down to refresh and pull-up for the next page; parse() narrows this to
		// PULL_FROM_START once the last page arrives.
		pull_to_refresh_listview.setMode(Mode.BOTH);

		listView = pull_to_refresh_listview.getRefreshableView();

		pull_to_refresh_listview.setOnRefreshListener(this);

		listView.setBackgroundColor(getResources().getColor(R.color.clear));
		listView.setCacheColorHint(getResources().getColor(R.color.clear));

	}

	/**
	 * When the current_platform preference is missing or equals its default, the number comes from
	 * QQBuyUserSession; otherwise it is the stored wid, or an empty string if none is saved.
	 */
	private String getLocalUin() {
		String reporter_uin;
		if ("QQ".equals(PreferenceManager.getDefaultSharedPreferences(this)
				.getString("current_platform", "QQ"))) {
			QQBuyUserSession session = new QQBuyUserSession(this);
			reporter_uin = session.getUserQQNum();
		} else {
			reporter_uin = getSharedPreferences("LOGIN_INFO",
					Context.MODE_PRIVATE).getString("wid", "");
		}

		return reporter_uin;
	}

	private void addListeners() {
		findViewById(R.id.order_list_back_btn).setOnClickListener(this);
		findViewById(R.id.order_list_title_txt).setOnClickListener(this);

		listView.setOnItemClickListener(this);
	}

	/**
	 * True only until the first load(): that call derives the tab from the intent's state, and
	 * later calls derive the state from the tab.
	 */
	boolean isFirst = true;

	/**
	 * Starts a fresh page-1 request with a new adapter over the same orderList, then rebuilds the
	 * tab row.
	 */
	private void load() {
		orderList.clear();
		pageNo = 1;

		mAdapter = new OrderListAdapter(this, orderList);

		histortyFlag = 0;
		listView.setAdapter(mAdapter);

		String params = getIntent().getStringExtra("state");
		HashMap<String, String> map;

		// On first load the tab comes from the intent's state, later from the selected tab
		if (!TextUtils.isEmpty(params) || curSelectedSubCategory != 0) {
			if (isFirst) {
				if ("DS_WAIT_BUYER_PAY".equals(params))
					curSelectedSubCategory = 1;
				else if ("DS_COMBO_WAIT_SHIP".equals(params))
					curSelectedSubCategory = 2;
				else if ("DS_COMBO_WAIT_RECV".equals(params))
					curSelectedSubCategory = 3;
				else if ("DS_COMMENT_RONNODITY".equals(params))
					curSelectedSubCategory = 4;
			}else{
				switch (curSelectedSubCategory) {
				case 1:
					params="DS_WAIT_BUYER_PAY";
					break;
				case 2:
					params="DS_COMBO_WAIT_SHIP";
					break;
				case 3:
					params="DS_COMBO_WAIT_RECV";
					break;
				case 4:
					params="DS_COMMENT_RONNODITY";
					break;
				default:
					params="";
				}
				
			}
			map = getParams(params, "0", "0", pageNo + "", pageSize + "");
			// The review tab does not send a dealType; it asks with an empty dealType and
			// rateState 100, the same map requestData builds for tab 4.
			if ("DS_COMMENT_RONNODITY".equals(params)) {
				curSelectedSubCategory = 4;
				map = getParams("", "100", "0", pageNo + "", pageSize + "");
			}

		} else
			map = getParams("", "0", "0", pageNo + "", pageSize + "");

		isFirst = false;

		// The tag "OrderListActivity" is what requestDidSuccess matches before parsing.
		JalvaDexRequest.get(this, this, "OrderListActivity",
				"https://app.market.example/api/deal/dealListQuery.xhtml", map, this);

		// Label order must stay aligned with tab indexes 0 to 4 used by load, requestData and the
		// click tags.
		subCategory=new ArrayList<String>(5);
		subCategory.add("全部订单");
		subCategory.add("待付款");
		subCategory.add("待发货");
		subCategory.add("待收货");
		subCategory.add("待评价");
		
		// Each tab is at least a quarter of the screen wide, so about four fit and the fifth needs
		// scrolling. For example, 1080 px gives a 270 px minimum.
		final int widthAnchor=displayMetrics.widthPixels/4;
		// Clearing first stops tabs from piling up, because load runs on every resume.
		ll_subcategories.removeAllViews();
		for(int i=0;i<subCategory.size();i++){
			LinearLayout.LayoutParams ll=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			ll.rightMargin=dp2Px(10);
			
			TextView tvSubcategory=new TextView(this);
			tvSubcategory.setMinWidth(widthAnchor);
			tvSubcategory.setText(subCategory.get(i));
			tvSubcategory.setTextSize(12);
			// The index is stored as the tag and read back through toString in the click handler
			// and in requestData.
			tvSubcategory.setTag(i);
			tvSubcategory.setGravity(Gravity.CENTER);
			// Every tab gets a 10 dp right margin; only the first also gets a 10 dp left margin.
			if(i==0){
				ll.leftMargin=dp2Px(10);
			}else{
				ll.leftMargin=0;
			}
			if(i==curSelectedSubCategory){
				tvSubcategory.setBackgroundResource(R.drawable.bg_red_red_stroke_corner);
				tvSubcategory.setTextColor(Color.WHITE);
			}else{
				tvSubcategory.setBackgroundResource(R.drawable.choice_shop_tab_item_uncheck_bg);
				tvSubcategory.setTextColor(Color.parseColor("#d2c9b6"));
			}
			tvSubcategory.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int index=Integer.parseInt(v.getTag().toString());
					// Clicking the selected tab does nothing. Otherwise the footer is detached and
					// the new tab is requested from page 1.
					if(index!=curSelectedSubCategory){
						if (webViewForBI != null)
							listView.removeFooterView(webViewForBI);
						
						pageNo=1;
						requestData(index, true);
						
					}
				}
			});
			ll_subcategories.addView(tvSubcategory,ll);
			
		}
		
		// The delay lets the tab views be laid out, since resetTabPosition reads their left edge
		// and measured width.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				resetTabPosition(ll_subcategories.getChildAt(curSelectedSubCategory));
			}
		}, 200);

	}

	
	/**
	 * Highlights the chosen tab and scrolls it into view, then requests pageNo for that tab. The
	 * list is emptied only when pageNo is 1, so later pages append. isFirst is passed through to
	 * JalvaDexRequest.get unchanged.
	 */
	private void requestData(int position, boolean isFirst) {
		
		//PVClick
		pvClick = null;
		pvClick = new PVClick();
		pvClick.setPtag("20381.53.2");
		pvClick.setClickParams("cate2Name=" + subCategory.get(position));
		PVClickAgent.onEvent(pvClick);
		
		// Jumps back to the first row so a new tab or refresh starts at the top.
		pull_to_refresh_listview.getRefreshableView().setSelection(0);
		
		curSelectedSubCategory = position;
		
		for(int i=0;i<ll_subcategories.getChildCount();i++){
			View v=ll_subcategories.getChildAt(i);
			if(v instanceof TextView){
				if(Integer.parseInt(v.getTag().toString())==curSelectedSubCategory){
					// The selected style here uses the ...corner2 drawable, while load() uses
					// bg_red_red_stroke_corner.
					v.setBackgroundResource(R.drawable.bg_red_red_stroke_corner2);
					((TextView)v).setTextColor(Color.WHITE);
					resetTabPosition(v);
				}else{
					v.setBackgroundResource(R.drawable.choice_shop_tab_item_uncheck_bg);
					((TextView)v).setTextColor(Color.parseColor("#d2c9b6"));
				}
			}
		}
		

		//PVClick
		pvClick = null;
		pvClick = new PVClick();
		pvClick.setPageURL("app.market.example/myOrder.htm");
		PVClick pvClick1=new PVClick();

		if(pageNo==1)
			orderList.clear();
		// Same mapping as load(): tabs 1 to 3 send a dealType, tab 4 sends rateState 100, and tab
		// 0 sends neither. An index outside 0 to 4 matches no case and sends no request.
		switch (curSelectedSubCategory) {
		case 0:
			// pvClick
			pvClick.setPageParams("launchType=" + launchType + "&orderCate=所有订单");
			pvClick1.setPtag("20381.29.2");
			pvClick1.setClickParams("filterType=我的订单");

			histortyFlag = 0;
			mAdapter.notifyDataSetChanged();
			HashMap<String, String> map = getParams("", "0", "0", pageNo+"", pageSize+"");
			JalvaDexRequest.get(this, this, "OrderListActivity",
					"https://app.market.example/api/deal/dealListQuery.xhtml", map, this, isFirst);

			break;
		case 1:
			// pvClick
			pvClick.setPageParams("launchType=" + launchType + "&orderCate=待付款");
			pvClick1.setPtag("20381.29.2");
			pvClick1.setClickParams("filterType=待付款");

			histortyFlag = 0;
			mAdapter.notifyDataSetChanged();
			HashMap<String, String> map0 = getParams("DS_WAIT_BUYER_PAY", "0", "0", pageNo+"", pageSize+"");
			JalvaDexRequest.get(this, this, "OrderListActivity",
					"https://app.market.example/api/deal/dealListQuery.xhtml", map0, this, isFirst);

			break;
		case 2:
			// pvClick
			pvClick.setPageParams("launchType=" + launchType + "&orderCate=待发货");
			pvClick1.setPtag("20381.29.2");
			pvClick1.setClickParams("filterType=待发货");

			histortyFlag = 0;
			mAdapter.notifyDataSetChanged();
			HashMap<String, String> map2 = getParams("DS_COMBO_WAIT_SHIP", "0", "0", pageNo+"", pageSize+"");
			JalvaDexRequest.get(this, this, "OrderListActivity",
					"https://app.market.example/api/deal/dealListQuery.xhtml", map2, this, isFirst);

			break;
		case 3:
			// pvClick
			pvClick.setPageParams("launchType=" + launchType + "&orderCate=待收货");
			pvClick1.setPtag("20381.29.2");
			pvClick1.setClickParams("filterType=待收货");

			histortyFlag = 0;
			mAdapter.notifyDataSetChanged();
			HashMap<String, String> map3 = getParams("DS_COMBO_WAIT_RECV", "0", "0", pageNo+"", pageSize+"");
			JalvaDexRequest.get(this, this, "OrderListActivity",
					"https://app.market.example/api/deal/dealListQuery.xhtml", map3, this, isFirst);

			break;
		case 4:
			// pvClick
			pvClick.setPageParams("launchType=" + launchType + "&orderCate=待评价");
			pvClick1.setPtag("20381.29.2");
			pvClick1.setClickParams("filterType=待评价");

			histortyFlag = 0;
			mAdapter.notifyDataSetChanged();
			HashMap<String, String> map4 = getParams("", "100", "0", pageNo+"", pageSize+"");
			JalvaDexRequest.get(this, this, "OrderListActivity",
					"https://app.market.example/api/deal/dealListQuery.xhtml", map4, this, isFirst);

			break;
		}

		// Both events are sent only when a case above filled them in.
		if (!TextUtils.isEmpty(pvClick.getPageParams()))
			PVClickAgent.onPageLoad(pvClick);
		if (!TextUtils.isEmpty(pvClick1.getPtag()))
			PVClickAgent.onEvent(pvClick1);
		
	}
	
	@Override
	public void onClick(View v) {

		// pvClick
		pvClick = null;
		pvClick = new PVClick();
		pvClick.setPageURL("app.market.example/myOrder.htm");
		PVClick pvClick1=new PVClick();

		// Only the back button has an action; the title view is registered as a listener but has
		// no case.
		switch (v.getId()) {
		case R.id.order_list_back_btn:
			onBackPressed();
			break;

		}

		if (!TextUtils.isEmpty(pvClick.getPageParams()))
			PVClickAgent.onPageLoad(pvClick);
		if (!TextUtils.isEmpty(pvClick1.getPtag()))
			PVClickAgent.onEvent(pvClick1);

	}
	
	
	/**
	 * Centres the tab on screen. Example: left 600, width 200, screen 1080 gives a scroll target
	 * of 600 + 100 - 540 = 160.
	 */
	private void resetTabPosition(View v){
		hs_subcategories.smoothScrollTo(v.getLeft()+v.getMeasuredWidth()/2-displayMetrics.widthPixels/2, 0);
		
	}

	/**
	 * listview itemclick监听
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// List positions are one ahead of orderList indexes; position 0 and rows past the last
		// order, such as the footer web view, are ignored.
		if ((position - 1) >= 0 && (position - 1) < orderList.size()) {
			Intent i = new Intent(this, OrderInfoActivity.class);

			//pvClick
			pvClick = null;
			pvClick = new PVClick();
			pvClick.setPtag("20381.29.1");
			pvClick.setClickParams("orderID="+orderList.get(position-1).dealCode);
			PVClickAgent.onEvent(pvClick);
			
			
			OrderListItem orderListItem = orderList.get(position - 1);

			i.putExtra("orderListItem", orderListItem);
			i.putExtra("histortyFlag", histortyFlag);
			// Request code 1 has no case in onActivityResult; the list is refreshed by onResume
			// calling load().
			startActivityForResult(i, 1);
		}
	}

	/**
	 * 获取链接的get拼装规则
	 */
	private HashMap<String, String> getParams(String dealType,
			String rateState, String historyFlag, String pageNo, String pageSize) {

		// All values go in as strings; callers turn the page numbers into text by concatenation.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("dealType", dealType);
		map.put("rateState", rateState);
		map.put("historyFlag", historyFlag);
		map.put("pageNo", pageNo);
		map.put("pageSize", pageSize);

		return map;

	}

	@Override
	public void requestDidSuccess(String requestTag, JSONObject response) {
		super.requestDidSuccess(requestTag, response);
		pull_to_refresh_listview.onRefreshComplete();

		if (requestTag.equals("OrderListActivity")) {

			// parse() appends to orderList before the emptiness check, so an error response on
			// page 1 leaves the empty state showing.
			parse(response);

			if (orderList == null || orderList.size() == 0) {
				findViewById(R.id.default_img).setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				return;
			}

			findViewById(R.id.default_img).setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);

			mAdapter.setData(orderList);
			mAdapter.setHistoryFlag(histortyFlag);
			mAdapter.notifyDataSetChanged();
			
			// Titles and images are only cleared here; the item codes of every loaded order,
			// across all pages, are added back.
			DataCenter.getInstance().currentOrderItems.clear();
			DataCenter.getInstance().currentOrderTitles.clear();
			DataCenter.getInstance().currentOrderImgs.clear();
			for(OrderListItem oli:orderList){
				for(OrderListItemInfo ili:oli.itemList){
					DataCenter.getInstance().currentOrderItems.add(ili.itemCode);
				}
			}
		}
	}

	
	private void addSuggestProduct() {
		// Tab 0 never shows recommendations; the footer is detached instead.
		if (curSelectedSubCategory == 0 ) {
			listView.removeFooterView(webViewForBI);
		} else {
			// The client is attached once; later calls only reload the page.
			if (webViewForBI == null) {
				webViewForBI = new JalvaDexWebView(this);
				webViewForBI.setWebViewClient(new BaseWebViewClient(this) {
					
					@Override
					protected boolean couponSuccess(String url) {
						return false;
					}
					
					@Override
					protected boolean couponResult(String url) {
						return false;
					}
					
					@Override
					protected boolean goLogin(String url) {
						return false;
					}
					
					@Override
					protected boolean goCoupon(String url) {
						return false;
					}
					
					@Override
					protected boolean goWeiShop(String url, String shopId) {
						// Uses the first &-separated part containing "dap=" in any case. Example:
						// "a=1&DAP=xyz" gives "DAP=xyz", which is longer than 4, so dap is "xyz".
						// Without it the shop opens through invote.
						String[] arr = url.split("&");
						String dapStr = "";
						for (String element : arr) {
							if (element.toLowerCase().contains("dap=")) {
								dapStr = element;
								break;
							}
						}
						
						if (dapStr.length() > 4) {
							String dap = dapStr.substring(dapStr.toLowerCase().indexOf(
									"dap=") + 4);
							ShopInfoActivity.startActivity(OrderListActivity.this, shopId, dap);
						} else {
							ShopInfoActivity.invote(OrderListActivity.this, shopId);
						}

						//PVClick
						String ptag = "";
						// Each filtered tab has its own shop-click tag; tab 0 has none, so no
						// event is sent.
						switch (curSelectedSubCategory) {
						case 1:
							ptag="20381.29.6";
							break;
						case 2:
							ptag="20381.29.8";
							break;
						case 3:
							ptag="20381.29.10";
							break;
						case 4:
							ptag="20381.29.12";
							break;
						}
						if (!TextUtils.isEmpty(ptag)) {
							pvClick = null;
							pvClick = new PVClick();
							pvClick.setPtag(ptag);
							pvClick.setClickParams("shop=" + shopId);
							PVClickAgent.onEvent(pvClick);
						}
						
						return true;
					}
					
					@Override
					protected boolean goProductInfo(String url, String itemCode) {
						// Unlike goWeiShop there is no break, so the last matching part wins.
						// sceneId stays "0" when no scid part is present. Example:
						// "id=5&scid=12&dap=ab" gives sceneId "12" and dap "ab".
						String[] arr = url.split("&");
						String dapStr = "";
						String sceneIdStr= "";
						for (String element : arr) {
							if (element.toLowerCase().contains("dap=")) {
								dapStr = element;
							}
							if (element.toLowerCase().contains("scid=")) {
								sceneIdStr = element;
							}
						}
						String dap = "";
						String sceneId = "0";
						if (sceneIdStr.length() > 5) {
							sceneId = sceneIdStr.substring(sceneIdStr.toLowerCase().indexOf(
									"scid=") + 5);
						}
						if (dapStr.length() > 4) {
							dap = dapStr.substring(dapStr.toLowerCase().indexOf(
									"dap=") + 4);
						}
						ProductInfo12Activity.launch(OrderListActivity.this,
								itemCode, dap, sceneId);

						//PVClick
						String ptag = "";
						switch (curSelectedSubCategory) {
						case 1:
							ptag="20381.29.5";
							break;
						case 2:
							ptag="20381.29.7";
							break;
						case 3:
							ptag="20381.29.9";
							break;
						case 4:
							ptag="20381.29.11";
							break;
						}
						if (!TextUtils.isEmpty(ptag)) {
							pvClick = null;
							pvClick = new PVClick();
							pvClick.setPtag(ptag);
							pvClick.setClickParams("sku=" + itemCode);
							if (dap != null)
								pvClick.setDAP(dap);
							PVClickAgent.onEvent(pvClick);
						}
						return true;
					}
					
					@Override
					protected boolean divinerIn(String url) {
						return false;
					}
					
					@Override
					protected boolean divinerClose(String url) {
						return false;
					}
					
					@Override
					protected boolean download(String url) {
						return false;
					}
				});
			}
			

			// The user number from getLocalUin is appended to the query; the page reloads each
			// time a last page arrives.
			webViewForBI.loadUrl("http://static.market-img.example/fd/market/search/recommend/0.0.2/app/recommend.html"
					+ "?scene=6&uin=" + getLocalUin());

			// Adds the footer only when it is not already attached, so repeated last pages do not
			// add it twice.
			if (webViewForBI.getParent() == null)
				listView.addFooterView(webViewForBI);
		}
	}

	@Override
	public void requestDidFailed(String requestTag, Throwable t, int errorNo,
			String strMsg) {
		super.requestDidFailed(requestTag, t, errorNo, strMsg);
		pull_to_refresh_listview.onRefreshComplete();
		// Steps back so the next pull-up asks for the same page again. Example: page 3, pull-up to
		// 4 fails, back to 3.
		if (pageNo > 1)
			pageNo--;

		if (orderList.size() == 0) {
			findViewById(R.id.default_img).setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	/**
	 * 解析json数据
	 * 
	 * @param response
	 */
	private void parse(JSONObject response) {

		// A non-zero errCode shows msg, or the code itself as text, and leaves orderList
		// unchanged.
		if (response.optInt("errCode")!= 0) {
			showToastMessage(response.optString("msg", response.optInt("errCode")+""));
		} else {
			JSONObject dataJsonObject = response.optJSONObject("data");
			if (dataJsonObject != null) {

				orderList.setPageTotal(dataJsonObject.optInt("pageTotal"));
				orderList.setCountTotal(dataJsonObject.optInt("countTotal"));
				orderList.setPageIndex(dataJsonObject.optInt("pageIndex"));

				JSONArray dealListJSONArray = dataJsonObject
						.optJSONArray("dealList");

				for (int i = 0; i < dealListJSONArray.length(); i++) {
					OrderListItem orderListItem = BaseEntity
							.createEntityFromJson(
									dealListJSONArray.optJSONObject(i),
									OrderListItem.class);
					orderList.add(orderListItem);
				}
				
				// Example: pageTotal 3 and pageIndex 3 disables pull-up and shows recommendations.
				// If both fields are missing, optInt gives 0 for each and they also count as the
				// last page.
				if(orderList.getPageIndex()==orderList.getPageTotal()){
					//搜索结果为最后一页
					listView.setOnScrollListener(null);
					pull_to_refresh_listview.setMode(Mode.PULL_FROM_START);
					addSuggestProduct();
					
				}else {
					pull_to_refresh_listview.setMode(Mode.BOTH);
				}
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		setResult(RESULT_OK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		// Request 10 carries a pay_result extra. success, fail and cancel each show a toast and
		// open a result screen, and then the screen finishes for any value. With no data the
		// method returns before super runs and before launchType changes.
		case 10:
			if (data != null) {
				String str = data.getExtras().getString("pay_result");

				if (str.equalsIgnoreCase("success")) {
					showToastMessage("支付成功");
					
					PaySuccessActivity.launch(this);
				} else if (str.equalsIgnoreCase("fail")) {
					showToastMessage("支付失败");
					
					PayFailedActivity.launch(this,"");
				} else if (str.equalsIgnoreCase("cancel")) {
					showToastMessage("支付取消");
					
					PayFailedActivity.launch(this,"用户取消了支付");
				}

				finish();
			} else {
				return;
			}
			break;
		case 1013:
			// Records whether login came back without a token; onResume reads this to decide
			// between finishing and prompting again.
			finishActivity = TextUtils.isEmpty(JalvaDexRequest.getParamsValueByKey("appToken"));
			break;

		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
		// Later page-load events report launchType as "back".
		launchType = "back";
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down starts again at page 1 of the current tab; requestData clears the list first.
		pageNo = 1;
		requestData(curSelectedSubCategory, false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up asks for the next page, which parse() appends; requestDidFailed undoes the
		// increment if the request fails.
		pageNo++;
		requestData(curSelectedSubCategory, false);
	}

}
