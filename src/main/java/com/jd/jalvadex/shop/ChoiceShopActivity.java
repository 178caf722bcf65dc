/*
 * Shows a strip of shop tabs and, under it, a list of shops for the selected tab. onCreate fetches
 * the tab configuration, whose floor3 list holds one GoodShopItem per tab with its shop ids in
 * sub. When that arrives, load() builds the tabs and requests shop details for the tab given by
 * the intent's "shop_index" extra. Tab 1 takes an extra step: loadFavShopIds fetches its ids and
 * dap values, parseShopIds stores them into floor3.get(1), and only then does refreshData(1) run.
 * requestDidSuccess routes each reply by request tag, and parseJson fills the list and, on tab 1,
 * reports shops as they scroll into view, in batches of five.
 */
package com.jd.jalvadex.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.drarito.framework.base.text.StringUtil;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.base.BaseEntity;
import com.jd.jalvadex.home.entity.GoodShopItem;
import com.jd.jalvadex.home.entity.GoodShopObj2;
import com.jd.jalvadex.search.SearchInputActivity;
import com.jd.jalvadex.shop.entity.ChoiceShopItemInfo;
import com.jd.jalvadex.shop.entity.Goods;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.CustomHorizontalScrollView;
import com.jd.jalvadex.view.CustomListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceShopActivity extends BaseActivity implements View.OnClickListener {

	private CustomHorizontalScrollView customHorizontalScrollView;

	private CustomListView customListView;

	private TextView defaultView;

	private ChoiceShopTabAdapter tabAdapter;

	/**
	 * Tab index from the "shop_index" extra, or -1 when the extra is absent; it is set in load()
	 * and read by onResume to pick the reported tab title.
	 */
	private int checkIndex;

	private GoodShopObj2 mGoodShopObj = null;

	/**
	 * Tab last chosen in the tab strip; only the click listener sets it, and parseJson and its
	 * scroll listener attach dap values and send exposure reports only while it is 1.
	 */
	private int currentPosition = 0;

	/**
	 * Index of the newest shop request. A reply whose tag names another index is dropped. For
	 * example, refreshData(2) sends tag "URL_SHOP_CHOICE_SHOP2"; if tab 3 is then clicked, the
	 * late reply for tab 2 no longer matches "URL_SHOP_CHOICE_SHOP3" and is ignored.
	 */
	private int shopRequestIndex = -1;

	private static final String TAG_EXPOSURE = "tag_my_favor_exposure";

	/**
	 * Pending exposure entries of the form "dap:shopId", held until five have built up.
	 */
	ArrayList<String> dapsList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choice_shop_layout);
		// Views must be looked up before addListeners uses customHorizontalScrollView, and the
		// data request comes last because its reply calls load(), which needs both.
		initUI();
		addListeners();
		requestGoodShop();

	}
	

	@Override
	protected void onResume() {
		// A new page-view record is built on each resume. The title is that of the chosen tab, or
		// of tab 0 when checkIndex is -1; before the tab data has arrived mGoodShopObj is null, so
		// the title sent is null.
		super.onResume();

		pvClick = null;
		pvClick = new PVClick();
		pvClick.setPageURL("app.shop.example/weishoplist.htm");
		String title = null;
		if (mGoodShopObj != null && mGoodShopObj.floor3 !=null && mGoodShopObj.floor3.size() >0 ){
			if (-1 != checkIndex){
				title =  mGoodShopObj.floor3.get(checkIndex).title;
			}else{
				title =  mGoodShopObj.floor3.get(0).title;
			}
		}
		pvClick.setPageParams("launchType=" + launchType + "&Type=" + title);

		PVClickAgent.onPageLoad(pvClick);

	}

	private void initUI() {
		customHorizontalScrollView = (CustomHorizontalScrollView) findViewById(R.id.cushs_choice_shop_tab);
		customListView = (CustomListView) findViewById(R.id.cls_choice_shop);
		defaultView = (TextView) findViewById(R.id.default_img);
	}

	private void addListeners() {
		this.findViewById(R.id.btn_choice_shop_back).setOnClickListener(this);
		this.findViewById(R.id.ib_choice_shop_search).setOnClickListener(this);
		customHorizontalScrollView.setOnItemClickListener(new CustomHorizontalScrollView.OnHorizontalItemClickListener() {
			@Override
			public void onItemClick(CustomHorizontalScrollView listView, View view, int position, int oldPos) {
				pvClick = null;
				pvClick = new PVClick();
				pvClick.setPtag("20381.51.2");
				pvClick.setClickParams("Type=" + mGoodShopObj.floor3.get(position).title);
				PVClickAgent.onEvent(pvClick);
				
				ChoiceShopListAdapter listAdapter = new ChoiceShopListAdapter(ChoiceShopActivity.this, new ArrayList<ChoiceShopItemInfo>());
				customListView.setAdapter(listAdapter);

				currentPosition = position;
				if (1 == position){
					loadFavShopIds();
				}else{
					refreshData(position);
				}
				customHorizontalScrollView.scrollToTarget(false, position,
						CustomHorizontalScrollView.ScroollOriention.RIGHT);

			}

		});
	}

	/**
	 * Runs once the tab configuration has been parsed. If floor3 is empty, it shows the
	 * placeholder and builds no tabs and no list.
	 */
	private void load() {
		Intent intent = getIntent();
		checkIndex = intent.getIntExtra("shop_index", -1);

		if (mGoodShopObj == null || StringUtil.isEmpty(mGoodShopObj.floor3)) {
			defaultView.setVisibility(View.VISIBLE);
			return;
		}
		tabAdapter = new ChoiceShopTabAdapter(this, mGoodShopObj, checkIndex);
		tabAdapter.setCustomHorizontalScrollView(customHorizontalScrollView);
		customHorizontalScrollView.setAdapter(tabAdapter);
		// post() places the scroll on the UI thread's queue, so it runs after setAdapter has added
		// the tab views rather than against an empty strip.
		customHorizontalScrollView.post(new Runnable() {
			@Override
			public void run() {

				customHorizontalScrollView.scrollToTarget(true, checkIndex,
						CustomHorizontalScrollView.ScroollOriention.RIGHT);
			}
		});

		ChoiceShopListAdapter listAdapter = new ChoiceShopListAdapter(this, new ArrayList<ChoiceShopItemInfo>());
		customListView.setAdapter(listAdapter);

		// With no extra given (-1), the first tab is loaded, and tab 1 goes through the id fetch
		// like a click on it.
		if (-1 == checkIndex){
			refreshData(0);
		}else {
			if (1 == checkIndex){
				loadFavShopIds();
			}else{
				refreshData(checkIndex);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_choice_shop_back:
			onBackPressed();
			break;
		case R.id.ib_choice_shop_search:
			pvClick = null;
			pvClick = new PVClick();
			pvClick.setPtag("20381.51.1");
			PVClickAgent.onEvent(pvClick);
			
			Intent intent= new Intent(ChoiceShopActivity.this, SearchInputActivity.class);
			intent.putExtra("from", "ChoiceShopActivity");
			startActivity(intent);

			break;
		default:
			break;
		}

	}

	/**
	 * Joins the tab's shop ids with commas, for example ["a","b","c"] becomes "a,b,c," and the
	 * last comma is cut, giving "a,b,c". The request tag carries the index so the reply can be
	 * checked against shopRequestIndex. If the tab has no ids, no request is made and the
	 * placeholder is shown.
	 */
	private void refreshData(int index) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		shopRequestIndex = index;
		GoodShopItem goodShopItem = mGoodShopObj.floor3.get(index);
		StringBuffer shopIds = new StringBuffer();
		for (String item : goodShopItem.sub) {
			shopIds.append(item).append(",");
		}
		String ss = shopIds.toString();

		if (ss.length() > 0) {
			ss = ss.substring(0, ss.length() - 1);
		}
		paramsMap.put("shopIds", ss);
		paramsMap.put("pageSize", "100");

		
		if(!StringUtil.isEmpty(ss))
		{
			defaultView.setVisibility(View.GONE);
			JalvaDexRequest.get(this, this, "URL_SHOP_CHOICE_SHOP" + index, "http://app.shop.example/api/discover/shopItem.xhtml", paramsMap, this);
		}else
		{
			defaultView.setVisibility(View.VISIBLE);
		}


	}
	
	private void loadFavShopIds() {
		// Claiming index 1 here means a tab chosen before the id reply arrives makes parseShopIds
		// skip that reply.
		shopRequestIndex = 1;
		JalvaDexRequest.get(this, this, "URL_SHOP_CHOICE_FAV_IDS", "http://app.shop.example/api/fav/getMyFavShops.xhtml", new HashMap<String, String>(), this);
		
	}

	private void requestGoodShop() {
		// The configuration script is decoded as GBK, and its reply is routed by the "goodshop2"
		// tag.
		JalvaDexRequest.get(this, this, "goodshop2", "http://www.shop.example/sinclude/app_index_floor3.js", this, true, "GBK");
	}

	@Override
	public void requestDidSuccess(String requestTag, JSONObject response) {
		super.requestDidSuccess(requestTag, response);
		
		// Only errCode 0 counts as success. Any other code on an exposure report is just logged;
		// on every other request it shows the placeholder and a toast.
		if (response.optInt("errCode") == 0) {
			if (("URL_SHOP_CHOICE_SHOP" + shopRequestIndex).equals(requestTag)) {
				parseJson(response);
			} else if ("URL_SHOP_CHOICE_FAV_IDS".equals(requestTag)) {
				if (shopRequestIndex == 1)
					parseShopIds(response);
			} else if ("goodshop2".equals(requestTag)) {
				mGoodShopObj = BaseEntity.createEntityFromJson(response, GoodShopObj2.class);

				if (mGoodShopObj != null) {
					load();
				}
			} else if(TAG_EXPOSURE.equals(requestTag))
			{
				if(response.optInt("errCode") !=0)
				{
					Log.d("Error", "曝光上报失败！");
				}
			}
		} else if (TAG_EXPOSURE.equals(requestTag)) {
			Log.d("Error", "曝光上报失败！");
		} else {
			// 处理失败
			defaultView.setVisibility(View.VISIBLE);
			if (response.optInt("retCode") == 1092) {
				toast("");
			} else {
				toast("");
			}
			return;

		}

	}

	@Override
	public void requestDidFailed(String requestTag, Throwable t, int errorNo, String strMsg) {
		super.requestDidFailed(requestTag, t, errorNo, strMsg);
		defaultView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Reads two parallel arrays, sub with shop ids and dap with one value per shop at the same
	 * position. Each dap gets an exposure flag set to false. All three lists replace tab 1's,
	 * which also resets which shops have already been reported. Tab 1's shop details are then
	 * requested.
	 */
	private void parseShopIds(JSONObject response) {
		JSONObject data = response.optJSONObject("data");
		JSONArray sub = data.optJSONArray("sub");
		JSONArray dap = data.optJSONArray("dap");
		ArrayList<String> subs = new ArrayList<String>();
		ArrayList<String> daps = new ArrayList<String>();
		ArrayList<Boolean> explosures = new ArrayList<Boolean>();
		if (null != sub){
			for (int i = 0; i < sub.length(); i++){
				subs.add(sub.optString(i));
			}
		}
		if (null != dap){
			for (int i = 0; i < dap.length(); i++){
				daps.add(dap.optString(i));
				explosures.add(false);
			}
		}
		
		
		mGoodShopObj.floor3.get(1).sub = subs;
		mGoodShopObj.floor3.get(1).dap = daps;
		mGoodShopObj.floor3.get(1).isExposure = explosures;
		
		refreshData(1);
	}

	/**
	 * Builds one list entry per element of data. On tab 1, a shop's dap is found by its position
	 * in sub, for example sub ["s1","s2"], dap ["d1","d2"] and shopId "s2" give position 1 and dap
	 * "d2". The position is checked against the dap list's size before it is read.
	 */
	private void parseJson(JSONObject response) {
		final List<ChoiceShopItemInfo> shopInfoList = new ArrayList<ChoiceShopItemInfo>();
		JSONArray data = response.optJSONArray("data");
		for (int i = 0; i < data.length(); i++){
			ChoiceShopItemInfo shopItemInfo = new ChoiceShopItemInfo();
			JSONObject dataItem = data.optJSONObject(i);
			shopItemInfo.shopId = dataItem.optString("shopId");
			shopItemInfo.shopName = dataItem.optString("shopName");
			shopItemInfo.logo = dataItem.optString("logo");
			shopItemInfo.newItemCount = dataItem.optInt("newItemCount");
			shopItemInfo.sellerCredit = dataItem.optInt("sellerCredit");
			shopItemInfo.sellerCreditLevel = dataItem.optString("sellerCreditLevel");
			shopItemInfo.shopWeiDian = dataItem.optString("shopWeiDian");
			
			String dap = null;
			if (currentPosition == 1 && mGoodShopObj!=null
					&& mGoodShopObj.floor3 != null
					&& mGoodShopObj.floor3.size() > 1) {
				ArrayList<String> shopIds = mGoodShopObj.floor3.get(1).sub;
				ArrayList<String> daps = mGoodShopObj.floor3.get(1).dap;
				if (daps != null && !TextUtils.isEmpty(shopItemInfo.shopId) &&  shopIds.contains(shopItemInfo.shopId)){
					
					int pos = shopIds.indexOf(shopItemInfo.shopId);
					if (pos < daps.size()){
						dap = daps.get(pos);
						shopItemInfo.dap = dap;
					}
				}
			}
			
			shopItemInfo.goodses = new ArrayList<Goods>();
			JSONArray goods = dataItem.optJSONArray("goods");
			if (goods != null)
			{
				for (int j = 0; j < goods.length(); j++){
					Goods goodsInfo = new Goods();
					JSONObject goodsItem = goods.optJSONObject(j);
					goodsInfo.pic = goodsItem.optString("pic");
					goodsInfo.price = goodsItem.optLong("price");
					goodsInfo.ic = goodsItem.optString("ic");
					goodsInfo.itemWeiDian = goodsItem.optString("itemWeiDian");
					// Every goods row of the shop gets the same dap, so product clicks in the
					// adapter can report it.
					goodsInfo.dap = dap;
					shopItemInfo.goodses.add(goodsInfo);
				}
			}
			
			shopInfoList.add(shopItemInfo);
		}
		// An empty reply shows the placeholder but still installs an empty adapter, which clears
		// the old rows.
		if (StringUtil.isEmpty(shopInfoList)) {
			defaultView.setVisibility(View.VISIBLE);
		} else {
			defaultView.setVisibility(View.GONE);
		}
		
		ChoiceShopListAdapter listAdapter = new ChoiceShopListAdapter(this, shopInfoList);
		customListView.setAdapter(listAdapter);
		
		// On tab 1, each visible row's shop is looked up in sub. If its exposure flag is still
		// false and both the id and the dap are non-empty, "dap:shopId" is queued and the flag is
		// set, so each shop is reported at most once per id load.
		customListView.setOnScrollListener(new AbsListView.OnScrollListener(){

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				if (currentPosition == 1){
					for (int i = firstVisibleItem; i < firstVisibleItem+visibleItemCount; i++){
						if (mGoodShopObj.floor3.size() > 1)
						{
							ArrayList<String> shopIds = mGoodShopObj.floor3.get(1).sub;
							ArrayList<String> daps = mGoodShopObj.floor3.get(1).dap;
							ArrayList<Boolean> explosures = mGoodShopObj.floor3.get(1).isExposure;
							
							if (shopIds != null && shopIds.size() > 0 && daps != null && daps.size() > 0) {
								int pos = shopInfoList.size() > i ? shopIds.indexOf(shopInfoList.get(i).shopId) : -1;
								if (pos >= 0 && daps.size() > pos && (explosures != null && explosures.size() > pos))
								{
									String shopId = shopIds.get(pos);
									String dap = daps.get(pos);
									boolean isExposure = explosures.get(pos);
									if (!isExposure && !TextUtils.isEmpty(shopId) && !TextUtils.isEmpty(dap)) {
										requestDiscoverExposure(dap+":"+shopId);
										explosures.set(pos, true);
									} 
								}
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * Queues one entry and, once five are pending, posts them all as one JSON array in the
	 * "content" parameter under a single key. Fewer than five entries stay queued. The list is
	 * cleared even if building the JSON throws.
	 */
	private void requestDiscoverExposure(String dap) {
		dapsList.add(dap);
		if (dapsList.size() >= 5) {
			try {
				JSONObject json = new JSONObject();
				JSONArray jsonArr = new JSONArray();
				for (String d : dapsList) {
					jsonArr.put(d);
				}
				json.put("app.shop.example/api/fav/getMyFavShops.xhtml", jsonArr);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("content", json.toString());
				JalvaDexRequest.post(this, this, TAG_EXPOSURE, "http://app.shop.example/api/bi/exposure.xhtml", map, this, false);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			dapsList.clear();
		}
	}
	
}
