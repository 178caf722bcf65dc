/*
 * Shows one tab of the member's order list: a pull-to-refresh list whose tab number picks the
 * order state sent to the order-list endpoint, one page of ten at a time. Loading can be asked for
 * before the view exists, so load() records that and onActivityCreated or onResume retries it.
 * Responses come back through requestDidSuccess/requestDidFailed, where parse() appends the page
 * to orderList. orderList is shared with MyOrderListAdapter. When the list is empty, or the last
 * page has arrived, a placeholder header and a recommendation web view footer are attached, except
 * on tab 0, which gets no footer.
 */
package com.jd.jalvadex.member.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.app.DataCenter;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.base.BaseEntity;
import com.jd.jalvadex.base.BaseFragment;
import com.jd.jalvadex.base.BaseWebViewClient;
import com.jd.jalvadex.login.BaseLoginActivity;
import com.jd.jalvadex.member.bean.OrderListItem;
import com.jd.jalvadex.member.bean.OrderListItemInfo;
import com.jd.jalvadex.member.login.QQBuyUserSession;
import com.jd.jalvadex.product.ProductInfo12Activity;
import com.jd.jalvadex.shop.ShopInfoActivity;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.JalvaDexWebView;
import com.thirdpart.pulltorefresh.PullToRefreshBase;
import com.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrderListFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Tab number from the "index" argument; 0 sends an empty dealType, 1 to 4 select a specific
	 * order state in load().
	 */
	int index;

	/**
	 * 创建Fragment对象
	 */
	public static MyOrderListFragment newInstance(int sectionNumber) {
		MyOrderListFragment fragment = new MyOrderListFragment();
		Bundle args = new Bundle();
		args.putInt("index", sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	private PullToRefreshListView prl_my_list;

	private ListView listView;
	private MyOrderListAdapter mAdapter;
	/**
	 * Holds every page loaded so far together with the paging totals from the last response; the
	 * same list object is handed to the adapter.
	 */
	private OrderArrayList<OrderListItem> orderList = new OrderArrayList<OrderListItem>();

	private View default_img;

	private int pageNo = 1;// 当前页
	private int pageSize = 10;// 每页记录数

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		index = getArguments() != null ? getArguments().getInt("index") : 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.fragment_my_order_list_layout, null);
		initUI(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		addListeners();

		// Runs a load that was skipped because listView was still null, or reloads when an adapter
		// already exists from an earlier view of this fragment.
		if (isNull || mAdapter != null) {
			load();
		}

		pvClick = null;
		pvClick = new PVClick();
		pvClick.setPageURL("app.market.example/myOrder.htm");
		pvClick.setPageParams("launchType=" + launchType + "&orderCate=三个月内的订单");
		PVClickAgent.onPageLoad(pvClick);
	}

	private boolean isFirst = true;
	private boolean isNull = false;// 视图未创建时请求加载，在onActivityCreated中补加载

	/**
	 * Set when a response reports an expired login, so the list is fetched again once the user
	 * returns from the login screen.
	 */
	private boolean isResume = false;// 登录失效后在onResume中重新加载

	@Override
	public void onResume() {
		super.onResume();

		if (isResume) {
			load();
			isResume = false;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Log.d("chenorder", "setUserVisibleHint");
		// Loads lazily, only on the first time the tab becomes visible; if the view is not built
		// yet, load() sets isNull and onActivityCreated performs the load.
		if (isVisibleToUser && isFirst) {
			// 延迟加载数据
			Log.d("chenorder", "setUserVisibleHint 进入用户可见" + index);
			load();
			isFirst = false;
		}
	}

	private void initUI(View view) {
		prl_my_list = (PullToRefreshListView) view.findViewById(R.id.prl_my_list);
		prl_my_list.setMode(PullToRefreshBase.Mode.BOTH);
		listView = prl_my_list.getRefreshableView();
		prl_my_list.setOnRefreshListener(this);
		listView.setBackgroundColor(getResources().getColor(R.color.clear));
		listView.setCacheColorHint(getResources().getColor(R.color.clear));
	}

	private void addListeners() {
		listView.setOnItemClickListener(this);
	}

	public void refresh(int p) {
		orderList.remove(p);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds the query for the current tab and page and sends it with the tag "OrderListActivity";
	 * results arrive asynchronously in requestDidSuccess.
	 */
	private void load() {
		String dealType = null;
		String rateState = "0";// 评价状态
		String historyFlag = "0";

		Log.d("yangyang", "" + index);
		// This can be called from setUserVisibleHint before onCreateView, so the request is
		// deferred instead of touching a missing view.
		if (listView == null) {
			isNull = true;
			return;
		}
		if (mAdapter == null) {
			mAdapter = new MyOrderListAdapter(this, orderList);
		}
		// The first load on a new view starts from page 1 with an empty list before the adapter is
		// attached.
		if (listView.getAdapter() == null) {
			pageNo = 1;
			orderList.clear();
			listView.setAdapter(mAdapter);
		}

		switch (index) {
		case 0:
			dealType = "";
			break;

		case 1:// 待付款
			dealType = "DS_WAIT_BUYER_PAY";
			break;
		case 2:// 待发货
			dealType = "DS_COMBO_WAIT_SHIP";
			break;
		case 3:// 待收货
			dealType = "DS_COMBO_WAIT_RECV";
			break;
		case 4:// 待评价商品
			dealType = "DS_COMMENT_RONNODITY";
			break;
		// Any other index leaves dealType null, and that null is put into the parameter map.
		default:
			break;
		}

		HashMap<String, String> params = getParams(dealType, rateState, historyFlag, String.valueOf(pageNo), String.valueOf(pageSize));
		
		// The review tab is not queried by deal state: it sends an empty dealType with rateState
		// "100" instead.
		if("DS_COMMENT_RONNODITY".equals(dealType)){
			params = getParams("", "100", historyFlag, String.valueOf(pageNo), String.valueOf(pageSize));
		}
		
		JalvaDexRequest.get(getActivity(), this, "OrderListActivity", "http://app.market.example/api/deal/dealListQuery.xhtml", params, this);
	}

	/**
	 * 设置请求参数
	 * 
	 * @param dealType
	 *            订单类型
	 * @param rateState
	 *            评价状态
	 * @param pageNo
	 *            当前页
	 * @param pageSize
	 *            每页记录数
	 * @param historyFlag
	 *            是否是历史订单
	 * @return
	 */
	private HashMap<String, String> getParams(String dealType, String rateState, String historyFlag, String pageNo, String pageSize) {
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("dealType", dealType);
		params.put("rateState", rateState);
		params.put("historyFlag", historyFlag);
		params.put("pageNo", pageNo);
		params.put("pageSize", pageSize);

		return params;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
		// List positions are one ahead of orderList indexes, so position 1 opens orderList.get(0);
		// positions outside the list, such as 0, are ignored.
		if ((position - 1 >= 0) && (position - 1 < orderList.size())) {

			pvClick = null;
			pvClick = new PVClick();
			pvClick.setPtag("20381.29.1");
			pvClick.setClickParams("orderID=" + orderList.get(position - 1).dealCode);
			PVClickAgent.onEvent(pvClick);

			Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
			OrderListItem orderListItem = orderList.get(position - 1);
			intent.putExtra("orderListItem", orderListItem);
			// Request code 1; the result is offered to the adapter first in onActivityResult.
			startActivityForResult(intent, 1);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Clearing and notifying before load() empties the visible list at once, so rows from the
		// old pages are not shown while page 1 is fetched.
		pageNo = 1;
		orderList.clear();
		mAdapter.notifyDataSetChanged();
		load();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// If this page fails, requestDidFailed steps pageNo back: from page 3 a pull makes it 4,
		// and a failure returns it to 3.
		pageNo++;
		load();
	}

	@Override
	public void requestDidSuccess(String requestTag, JSONObject response) {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}

		// An expired session is recognized by errCode 258 or by the not-logged-in message. The
		// cookies and the appToken parameter are dropped, the pending request is removed, and a
		// dialog leads to login; isResume then triggers a reload.
		if (!ignoreLoginStatus && (response.optInt("errCode") == 258 || response.optString("msg").equals("用户未登录"))) {
			clearCookies();
			JalvaDexRequest.removeParam("appToken");
			((BaseActivity) getActivity()).showAlertDialog("温馨提示", response.optString("msg"), "知道了", false, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseLoginActivity.startLoginActivityForResult(getActivity(), -1, "request");
				}
			});
			JalvaDexRequest.removeRequestFromRequestQueueByKey(requestTag);
			isResume = true;
		}

		// The refresh indicator is stopped for every response, whatever its errCode.
		prl_my_list.onRefreshComplete();

		if (response.optInt("errCode") == 0 && requestTag.equals("OrderListActivity")) {
			parse(response);
			if ((orderList == null) || (orderList.size() == 0)) {
				if (default_img == null) {
					default_img = View.inflate(getActivity(), R.layout.cell_my_order_list_default_layout, null);
				}
				// The getParent check keeps the placeholder from being added as a header twice
				// after repeated empty responses.
				if (default_img.getParent() == null)
					listView.addHeaderView(default_img);
				
				// An empty result turns off both pull directions.
				prl_my_list.setMode(PullToRefreshBase.Mode.DISABLED);
				addSuggestProduct();
			} else {
				if (default_img != null)
					listView.removeHeaderView(default_img);
				mAdapter.setData(orderList);
				mAdapter.notifyDataSetChanged();

				// Refreshes the shared item-code list with the item codes of all loaded orders.
				// The title and image lists are only cleared here.
				DataCenter.getInstance().currentOrderItems.clear();
				DataCenter.getInstance().currentOrderTitles.clear();
				DataCenter.getInstance().currentOrderImgs.clear();
				for (OrderListItem orderListItem : orderList) {
					for (OrderListItemInfo item : orderListItem.itemList) {
						DataCenter.getInstance().currentOrderItems.add(item.itemCode);
					}
				}
			}
		}
		// Every response, whatever its tag or errCode, is also passed on to the adapter.
		mAdapter.requestDidSuccess(requestTag, response);

	}

	@Override
	public void requestDidFailed(String requestTag, Throwable t, int errorNo, String strMsg) {
		super.requestDidFailed(requestTag, t, errorNo, strMsg);
		prl_my_list.onRefreshComplete();
		if (pageNo > 1) {
			pageNo--;
		}
		// A failed request shows the same placeholder header as an empty result, added only once.
		if(default_img == null) {
			default_img = View.inflate(getActivity(), R.layout.cell_my_order_list_default_layout, null);
		}
		if(default_img.getParent() == null)
			listView.addHeaderView(default_img);
	}

	private void parse(JSONObject response) {
		if (response.optInt("errCode") == 0) {
			JSONObject dataJsonObject = response.optJSONObject("data");

			if (dataJsonObject != null) {
				// Paging totals are overwritten on each page, while the orders are appended, so
				// pages add up until a pull-down clears the list.
				orderList.setPageTotal(dataJsonObject.optInt("pageTotal"));// 总页数
				orderList.setCountTotal(dataJsonObject.optInt("countTotal"));// 总记录数
				orderList.setPageIndex(dataJsonObject.optInt("pageIndex"));// 当前页数

				JSONArray dealListJSONArray = dataJsonObject.optJSONArray("dealList");
				JSONObject json = null;
				for (int i = 0; i < dealListJSONArray.length(); i++) {
					json = dealListJSONArray.optJSONObject(i);

					OrderListItem orderListItem = BaseEntity.createEntityFromJson(json, OrderListItem.class);
					orderList.add(orderListItem);
				}

				// Reaching the last page, for example pageIndex 3 of pageTotal 3, leaves only
				// pull-down enabled and adds the recommendations. If both values are missing they
				// read as 0 and also count as the last page.
				if (orderList.getPageIndex() == orderList.getPageTotal()) {
					listView.setOnScrollListener(null);
					prl_my_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					addSuggestProduct();
				} else {
					prl_my_list.setMode(PullToRefreshBase.Mode.BOTH);
				}
			}
		}
	}

	/**
	 * Picks the user identifier according to the stored current_platform preference: either from a
	 * user session object or from the "wid" entry of LOGIN_INFO, which defaults to an empty
	 * string.
	 */
	private String getLocalUin() {
		String reporter_uin = "";
		if ("QQ".equals(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("current_platform", "QQ"))) {
			QQBuyUserSession userSession = new QQBuyUserSession(getActivity());
			reporter_uin = userSession.getUserQQNum();
		} else {
			reporter_uin = getActivity().getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE).getString("wid", "");
		}
		return reporter_uin;
	}

	/**
	 * Tab 0 never shows recommendations. Other tabs create the web view once, reload its page with
	 * the user identifier on every call, and attach it as a footer only when it has no parent.
	 */
	private void addSuggestProduct() {
		if (index == 0) {
			listView.removeFooterView(webViewForBI);		// 全部订单页不显示推荐
		} else {
			if (webViewForBI == null) {

				webViewForBI = new JalvaDexWebView(getActivity());
				webViewForBI.setWebViewClient(new BaseWebViewClient(getActivity()) {

					// Handlers that return false let the base client treat the link as usual; the
					// shop and product handlers return true to take over navigation.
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
						// Uses the first "&" segment containing "dap=", compared without case, and
						// takes the text after it. For "x=1&dap=ab", dap becomes "ab"; a bare
						// "dap=" is only 4 characters long and falls back to invote.
						String[] arr = url.split("&");
						String dap = "";
						for (String s : arr) {
							if (s.toLowerCase().contains("dap=")) {
								dap = s;
								break;
							}
						}

						if (dap.length() > 4) {
							dap = dap.substring(dap.toLowerCase().indexOf("dap=") + 4);
							ShopInfoActivity.startActivity(MyOrderListFragment.this.getActivity(), shopId, dap);
						} else {
							ShopInfoActivity.invote(MyOrderListFragment.this.getActivity(), shopId);
						}
						String ptag = "";
						// Click tracking uses a different ptag per tab; an unmatched index leaves
						// ptag empty, and then no event is sent.
						switch (index) {

							case 1://待付款
								ptag = "20381.29.6";
								break;
							case 2://待发货
								ptag = "20381.29.8";
								break;
							case 3://待收货
								ptag = "20381.29.10";
								break;
							case 4://待评价
								ptag = "20381.29.12";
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
						String[] arr = url.split("&");
						String dap = "";
						String scId = "";
						// Unlike the shop handler, this keeps the last matching segment. sceneId
						// defaults to "0" and dapMd5 to empty when the parameter is absent or has
						// no value after "=".
						for (String s : arr) {
							if (s.toLowerCase().contains("dap=")) {
								dap = s;
							}
							if (s.toLowerCase().contains("scid=")){
								scId = s;
							}
						}
						String dapMd5 = "";
						String sceneId = "0";

						if (scId.length() > 5){
							sceneId = scId.substring(scId.toLowerCase().indexOf("scid=") + 5);
						}
						if (dap.length() > 4) {
							dapMd5 = dap.substring(dap.toLowerCase().indexOf("dap=") + 4);

						}
						ProductInfo12Activity.launch(MyOrderListFragment.this.getActivity(), itemCode, dapMd5, sceneId);

						String ptag = "";
						switch (index) {

							case 1://待付款
								ptag = "20381.29.5";
								break;
							case 2://待发货
								ptag = "20381.29.7";
								break;
							case 3://待收货
								ptag = "20381.29.9";
								break;
							case 4://待评价
								ptag = "20381.29.11";
								break;
						}
						if (!TextUtils.isEmpty(ptag)) {
							pvClick = null;
							pvClick = new PVClick();
							pvClick.setPtag(ptag);
							pvClick.setClickParams("sku=" + itemCode);
							if(dapMd5 != null)
								pvClick.setDAP(dapMd5);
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
			webViewForBI.loadUrl("http://static.marketimg.example/fd/jalvadex/search/recommend/0.0.2/app/recommend.html?scene=6&uin=" + getLocalUin());
			if(webViewForBI.getParent() == null)
				listView.addFooterView(webViewForBI);
		}
	}

	WebView webViewForBI;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The adapter gets the first chance to handle the result; only results it does not consume
		// reach the base class.
		if (!mAdapter.onActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
