/*
 * Shows the user's recharge orders as a paged list. load resets the list and adapter and requests
 * page 1. requestDidSuccess appends each page to orderList, clearing it first for page 1, and
 * toggles the empty-state text. While pages remain, it enables pulling in both directions and
 * advances pageNo. Pull-down reloads page 1, while pull-up requests the already advanced pageNo. A
 * RESULT_OK return for request code 257 also reloads page 1.
 */
package com.jd.jalvadex.virtual;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.common.URLConstant;
import com.jd.jalvadex.member.order.OrderArrayList;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.virtual.adapter.VirtualOrderListAdapter;
import com.jd.jalvadex.virtual.entity.VirtualEntity;
import com.jd.jalvadex.virtual.entity.VirtualEntitys;
import com.thirdpart.pulltorefresh.PullToRefreshBase;
import com.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.HashMap;

import org.json.JSONObject;

public class VirtualOrderListActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	// 订单列表
	private ListView listView;

	private RelativeLayout titleBar;
	private TextView titleTxt;
	/**
	 * Shared with mAdapter and changed in place, so notifyDataSetChanged is enough to redraw the
	 * list.
	 */
	private OrderArrayList<VirtualEntity> orderList = new OrderArrayList<VirtualEntity>();
	private VirtualOrderListAdapter mAdapter;
	/**
	 * The next page to request. It advances only after a successful response that shows more pages
	 * remain.
	 */
	private int pageNo = 1, histortyFlag;
	private PullToRefreshListView pull_to_refresh_listview;
	private TextView default_text;// 缺省显示
	/** （1）等待买家付款*/
	private static final int STATE_WAIT_PAY = 1;
	/** （2）买家付款完成 */
	private static final int STATE_PAY_OK = 2;
	/** （4）交易结束*/
	private static final int STATE_END = 4;
	/** （5）订单已取消*/
	private static final int STATE_CANCEL = 5;
	private static final int STATE_PAY_CONFIRM_RECV = 7;
	private static final int STATE_PAY_REFUND = 8;
	/** （10）正在充值中*/
	private static final int STATE_RECHARGE = 10;
	private boolean isLoad = true;
	private String buyerMobile;
	private int pageSize = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_virtual_order_list);
		initUI();
		addListeners();
		load();
	}

	@Override
	protected void onResume() {
		super.onResume();
		pvClick = null;
		pvClick = new PVClick();
		pvClick.setPageURL("app.shop.example/rechargeorder.htm");
		pvClick.setPageParams("launchType=" + launchType);
		PVClickAgent.onPageLoad(pvClick);
	}

	private void initUI() {
		titleBar = (RelativeLayout) findViewById(R.id.order_list_title_bar);
		titleTxt = (TextView) findViewById(R.id.order_list_title_txt);
		pull_to_refresh_listview = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
		listView = pull_to_refresh_listview.getRefreshableView();
		pull_to_refresh_listview.setOnRefreshListener(this);
		default_text = (TextView) findViewById(R.id.default_text);
		// Pulling stays off until a response shows that more than one page exists.
		pull_to_refresh_listview.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	private void addListeners() {
	}

	private void load() {
		orderList.clear();
		pageNo = 1;
		titleTxt.setText("我的订单");
		mAdapter = new VirtualOrderListAdapter(this, orderList);
		histortyFlag = 0;
		listView.setAdapter(mAdapter);
		loadData();
	}

	private void loadData() {
		boolean isShow = false;
		// The request's loading indicator is shown only for page 1, so loading later pages does
		// not show it.
		if(pageNo == 1){
			isShow = true;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageNo", pageNo + "");
		JalvaDexRequest.get(this, this, "list",
				URLConstant.URL_VIRTUAL_ORDER_LIST, params, this, isShow);
	}

	@Override
	public void requestDidSuccess(String requestTag, JSONObject response) {
		super.requestDidSuccess(requestTag, response);
		// Runs before the errCode check, so the pull spinner stops even on an error response.
		pull_to_refresh_listview.onRefreshComplete();
		if (response.optInt("errCode") == 0) {
			if (requestTag.equals("list")) {
				VirtualEntitys entity = null;
				if (response.optJSONObject("data") != null) {
					entity = VirtualEntitys.createEntityFromJson(response.optJSONObject("data"), VirtualEntitys.class);
				}
				// Clearing on page 1 makes a pull-down or reload replace the list rather than
				// append to it.
				if (pageNo == 1) {
					orderList.clear();
				}
				if(entity != null){
					if (entity.virtualVc != null) {
						orderList.addAll(entity.virtualVc);
					}
				}
				// The empty text is shown only when the first page has no rows.
				if (pageNo == 1 && orderList.size() <= 0) {
					default_text.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				} else {
					default_text.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					mAdapter.notifyDataSetChanged();
					// With pageCount 3: page 1 sets BOTH and moves pageNo to 2, page 2 moves it to
					// 3, and page 3 equals pageCount, so pulling is turned off.
					if (entity != null && pageNo < entity.pageCount) {
						pull_to_refresh_listview.setMode(PullToRefreshBase.Mode.BOTH);
						pageNo++;
					} else if (entity != null && pageNo == entity.pageCount) {
						pull_to_refresh_listview.setMode(PullToRefreshBase.Mode.DISABLED);
					}
				}
			}
		}
	}

	@Override
	public void requestDidFailed(String requestTag, Throwable t, int errorNo,
			String strMsg) {
		super.requestDidFailed(requestTag, t, errorNo, strMsg);
		pull_to_refresh_listview.onRefreshComplete();
		// Any failure shows the empty text and hides the list, even when earlier pages were
		// loaded.
		default_text.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Request code 257 with RESULT_OK restarts at page 1, which clears and refills the
			// list.
			if (257 == requestCode) {
				pageNo = 1;
				loadData();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
		launchType = "back";
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageNo = 1;
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up requests the current pageNo, which was already moved to the next page by the
		// last success.
		loadData();
	}

}
