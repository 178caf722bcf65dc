/*
 * Shows the user's refund entries in a list that reloads from page one on each resume and fetches
 * further pages when the list is scrolled to its bottom. load() and onScroll() send dealListQuery
 * requests tagged with requestSeq. requestDidSuccess() passes only responses carrying the current
 * tag to parse(), which appends qualifying items to refundInfoList, the same list the adapter
 * draws from. pageLoading blocks a new page request until the pending one answers. parse() drops
 * the scroll listener once a page returns fewer deals than pageSize, which ends paging. Tapping an
 * entry opens RefundHtmlActivity for that deal.
 */
package com.jd.jalvadex.member.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.app.DataCenter;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.member.bean.RefundListItemInfo;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.HeaderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 退款单列表界面
 * 
 */
public class RefundListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	private HeaderView titleBar;
	private ListView listView;

	private RefundListAdapter mAdapter;
	/**
	 * Shared by reference with mAdapter; parse() appends to it and load() clears it, so the
	 * adapter sees every change through this one list.
	 */
	private List<RefundListItemInfo> refundInfoList = new ArrayList<RefundListItemInfo>();

	private int pageNo = 1; // 从第1页开始
	private int pageSize = 10; // 每页10项
	/**
	 * Incremented only by load(), never by page requests, so every page of one load carries the
	 * same tag and a response from an earlier load no longer matches.
	 */
	private int requestSeq = 0;
	/**
	 * True from sending a request until a success or failure with the current tag arrives;
	 * onScroll() sends no page while it is set.
	 */
	private boolean pageLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund_list_layout);
		
		initUI();
		addListeners();
		// Set at creation so the caller gets RESULT_OK when this screen closes.
		setResult(RESULT_OK);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here rather than in onCreate() refreshes the list from page one each time the
		// user comes back, for example from RefundHtmlActivity.
		load();

		pvClick = null;
		pvClick = new PVClick();
		pvClick.setPageURL("app.shop.example/myOrder.htm");
		pvClick.setPageParams("launchType=" + launchType + "&orderCate=三个月内的订单");
		PVClickAgent.onPageLoad(pvClick);
	}

	private void initUI() {
		titleBar = (HeaderView) findViewById(R.id.order_list_title_bar);
		listView = (ListView) findViewById(R.id.order_list_listview);
	}

	private void addListeners() {
		listView.setOnItemClickListener(this);
	}

	private void load() {
		refundInfoList.clear();
		pageNo = 1;
		// A fresh adapter over the emptied list clears the rows of the previous load before the
		// first page arrives.
		mAdapter = new RefundListAdapter(this, refundInfoList);
		listView.setAdapter(mAdapter);

		// The scroll listener set below is attached again on every load because parse() removes it
		// after a short page.
		HashMap<String, String> dataParams = getParams("8", "0", "0", String.valueOf(pageNo), String.valueOf(pageSize));
		
		// 监听滚动事件
		listView.setOnScrollListener(this);

		// 请求数据
		requestSeq++;
		pageLoading = true;
		JalvaDexRequest.get(this, this, "RefundListActivity" + requestSeq,
				"https://app.shop.example/api/deal/dealListQuery.xhtml", dataParams, this);

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// position indexes refundInfoList directly, matching the adapter's row order; parse()
		// assigns dealSubCode only for entries whose deal is not in DS_WAIT_SELLER_DELIVERY state.
		RefundHtmlActivity.launch(this, refundInfoList.get(position).sellerUin, refundInfoList.get(position).dealCode,
				refundInfoList.get(position).dealSubCode, "https://m.shop.example/m2/p/cart/order/refund.shtml");
	}
	
	private HashMap<String,String> getParams(String dealType,
			String rateState, String historyFlag, String pageNo, String pageSize){
		HashMap<String,String> dataParams = new HashMap<String,String>();
		dataParams.put("dealType", dealType); // 退款单
		dataParams.put("rateState", rateState); // 订单评价状态
		dataParams.put("historyFlag", historyFlag); // 历史订单标志
		dataParams.put("pageNo", pageNo); // 分页页码
		dataParams.put("pageSize", pageSize); // 分页每页的项数
		
		return dataParams;
	}

	@Override
	public void requestDidSuccess(String requestTag, JSONObject response) {
		super.requestDidSuccess(requestTag, response);
		// A missing errCode reads as 0 and counts as success. The first page and later pages of one
		// load share this tag, so both arrive here.
		boolean currentLoad = requestTag.equals("RefundListActivity" + requestSeq);
		if (currentLoad) {
			pageLoading = false;
		}
		// Responses from an older load are dropped here, so a slow reply cannot append stale
		// entries after a reload has cleared the list.
		if (0 == response.optInt("errCode") && currentLoad) {
			parse(response);
			// Checks the accumulated list, not just this page, so an empty later page leaves the
			// earlier rows visible.
			if (refundInfoList == null || 0 == refundInfoList.size()) {
				findViewById(R.id.default_img).setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			} else {
				findViewById(R.id.default_img).setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);

				// This is the list the adapter already holds, so setData() only points it at the
				// same object; notifyDataSetChanged() is what redraws.
				mAdapter.setData(refundInfoList);
				mAdapter.notifyDataSetChanged();

				// 清空临时数据
				DataCenter.getInstance().currentOrderItems.clear();
				DataCenter.getInstance().currentOrderTitles.clear();
				DataCenter.getInstance().currentOrderImgs.clear();

				// 获取订单列表商品编号
				for (RefundListItemInfo maodel : refundInfoList) {
					// Rebuilt from the whole accumulated list after each page, so after page 2 it
					// holds the codes of pages 1 and 2 in row order; titles and images stay empty
					// here.
					DataCenter.getInstance().currentOrderItems
							.add(maodel.itemCode);
				}
			}
		}
	}

	@Override
	public void requestDidFailed(String requestTag, Throwable error,
			int errCode, String errMsg) {
		super.requestDidFailed(requestTag, error, errCode, errMsg);
		if (requestTag.equals("RefundListActivity" + requestSeq)) {
			pageLoading = false;
		}

		findViewById(R.id.default_img).setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	/**
	 * Turns one dealList page into rows appended to refundInfoList. A deal waiting for seller
	 * delivery yields one row from its first item, and other deals yield one row per item whose
	 * refundState is 20 to 26 inclusive. A missing data or dealList adds nothing, and a deal
	 * without itemList is skipped.
	 */
	private void parse(JSONObject json) {
		JSONObject dataJsonObject = json.optJSONObject("data");
		if (dataJsonObject == null) {
			dataJsonObject = new JSONObject();
		}
		
		// 订单数据
		JSONArray dealListJSONArray = dataJsonObject.optJSONArray("dealList");
		if (dealListJSONArray == null) {
			dealListJSONArray = new JSONArray();
		}
		for (int k = 0; k < dealListJSONArray.length(); k++) {
			JSONObject itemJsonObject = dealListJSONArray.optJSONObject(k);
			JSONArray itemList = itemJsonObject.optJSONArray("itemList");
			if (itemList == null) {
				continue;
			}
			for (int j = 0; j < itemList.length(); j++) {
				RefundListItemInfo refundListItemInfo = new RefundListItemInfo();
				JSONObject item = itemList.optJSONObject(j);
				refundListItemInfo.dealCode = itemJsonObject
						.optString("dealCode");
				refundListItemInfo.itemCode = item.optString("itemCode");
				refundListItemInfo.itemDealState = item
						.optString("itemDealState");
				refundListItemInfo.buyerMobile = dataJsonObject
						.optString("buyerMobile");
				refundListItemInfo.sellerName = itemJsonObject
						.optString("sellerName");
				refundListItemInfo.sellerUin = itemJsonObject
						.optString("sellerUin");
				refundListItemInfo.refundStateDesc = item
						.optString("refundStateDesc");
				refundListItemInfo.itemPic80 = item.optString("itemPic80");
				refundListItemInfo.itemName = item.optString("itemName");
				refundListItemInfo.itemDealCount = item
						.optInt("itemDealCount");
				refundListItemInfo.stockAttr = item.optString("stockAttr");
				refundListItemInfo.itemDealPrice = item
						.optInt("itemDealPrice");
				// 如果是等待卖家发货状态
				if ("DS_WAIT_SELLER_DELIVERY".equals(itemJsonObject
						.optString("dealState"))) {
					// 买家退款价格等于订单总价，卖家退款为0
					refundListItemInfo.refundToBuyer = itemJsonObject
							.optInt("totalFee");
					// For a deal still waiting for delivery the buyer gets the whole totalFee
					// back, e.g. totalFee 5000 gives refundToBuyer 5000 and refundToSeller 0.
					refundListItemInfo.refundToSeller = 0;
				} else {
					// 买家退款价格和卖家退款价格
					JSONObject latestRefundInfo = item
							.optJSONObject("latestRefundInfo");
					// Without latestRefundInfo both amounts keep the bean's defaults; note that
					// these two keys are capitalised.
					if (latestRefundInfo != null) {
						refundListItemInfo.refundToBuyer = latestRefundInfo
								.optInt("RefundToBuyer");
						refundListItemInfo.refundToSeller = latestRefundInfo
								.optInt("RefundToSeller");
					}
					refundListItemInfo.dealSubCode = item
							.optString("dealSubCode");
				}
				// Position of the item within its own deal's itemList, not within refundInfoList.
				refundListItemInfo.index=j;
				
                if ("DS_WAIT_SELLER_DELIVERY".equals(itemJsonObject.optString("dealState"))) {
                	refundInfoList.add(refundListItemInfo);
                    // Only one row per waiting deal: the break skips the rest of that deal's
                    // itemList.
                    break;
                } else if ((20 <= item.optInt("refundState")) && (26 >= item.optInt("refundState"))) {
                	// Items of other deals are kept only when refundState lies in 20..26; for 19
                	// or 27 the built row is discarded.
                	refundInfoList.add(refundListItemInfo);
                }
			}

		}
		// Counts deals on the page, not rows kept. A full page of 10 deals keeps paging even if
		// none qualified, while 7 deals marks the last page and further scrolling sends nothing.
		if(dealListJSONArray.length()<pageSize){
			listView.setOnScrollListener(null);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		setResult(RESULT_OK);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Android runs this before onResume() on return, so the page view logged there carries
		// launchType "back".
		launchType = "back"; // 每次返回列表的时候一定是back
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// True once the last adapter row is on screen, e.g. first 5 + visible 5 == total 10.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			int count = view.getChildCount();
			if (count > 0) {
				// 获取view中最后(最底端)的view对象
				View viewLast = view.getChildAt(view.getChildCount() - 1);
				// The list's bottom minus the title bar's bottom equals the list's height only
				// when the list's top sits at the title bar's bottom. The check then holds when
				// the last row ends exactly at the bottom padding, that is, when the list is
				// scrolled fully down.
				if (!pageLoading && view.getBottom() - titleBar.getBottom()
						- view.getPaddingBottom() == viewLast.getBottom()) {
					// Set before sending so repeated onScroll() calls while the user stays at the
					// bottom do not ask for the same page again.
					pageLoading = true;
					pageNo++;
					// Sent with the current requestSeq tag, so requestDidSuccess() treats this
					// page as part of the current load and appends it.
					HashMap<String, String> dataParams = getParams("8", "0", "0", String.valueOf(pageNo), String.valueOf(pageSize));
					
					// 请求数据
					JalvaDexRequest.get(this, this, "RefundListActivity" + requestSeq,
							"https://app.shop.example/api/deal/dealListQuery.xhtml", dataParams, this);
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

}
