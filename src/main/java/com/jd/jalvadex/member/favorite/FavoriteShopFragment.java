/*
 * Shows the user's favorite shops in a list that loads more pages when pulled up, and lets the
 * user delete entries. onActivityCreated creates the list that is shared with the adapter and
 * requests page 0. Each pull-up increments pageNo and requests the next page. requestDidSuccess
 * branches on the request tag. A page result appends shops, or replaces them on page 0, and turns
 * paging off once the count reaches the server total. A delete result removes the shop, rebuilds
 * the adapter and reloads from page 0. When the list is empty, or fully loaded and non-empty, a
 * web-view footer with recommendations is added, and links clicked in it open shop or product
 * screens. onDestroy detaches and destroys that web view.
 */
package com.jd.jalvadex.member.favorite;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseFragment;
import com.jd.jalvadex.base.BaseWebViewClient;
import com.jd.jalvadex.member.address.AddressListView;
import com.jd.jalvadex.member.bean.FavoriteShopDetails;
import com.jd.jalvadex.member.login.QQBuyUserSession;
import com.jd.jalvadex.product.ProductInfo12Activity;
import com.jd.jalvadex.shop.ShopInfoActivity;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.JalvaDexWebView;
import com.thirdpart.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoriteShopFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2 {

	// 组件
	private AddressListView listView;
	/**
	 * Replaced with a new instance after every successful delete.
	 */
	private FavoriteShopAdapter adapter;
	// 收藏数据list
	private List<FavoriteShopDetails> favoriteShops;

	// 页码
	private int pageNo = 0;
	// 每页条数
	private int pageSize = 10;
	// 当前选择的index
	private int index;
	/**
	 * Created lazily by addSuggestProduct, reused on later calls, and destroyed and cleared in
	 * onDestroy.
	 */
	WebView webViewForBI;
	/**
	 * Empty-state header, inflated once and then reused. Before it is added, its parent is checked
	 * so repeated empty results never add it twice.
	 */
	private View default_img;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.fragment_favorite_shop, null);
		initUI(view);
		// A newly created view always starts paging from the first page.
		pageNo = 0;
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The adapter holds this same list instance, so the edits made in requestDidSuccess show
		// up once notifyDataSetChanged is called.
		favoriteShops = new ArrayList<FavoriteShopDetails>();
		adapter = new FavoriteShopAdapter(FavoriteShopFragment.this, favoriteShops);

		addListeners();
		listView.setAdapter(adapter);

		loadFavShop(true);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A page-view event is reported on every resume. It carries launchType, which
		// onActivityResult sets to "back".
		pvClick = null;
		pvClick = new PVClick();
		pvClick.setPageURL("app.market.example/favoriteShop.htm");
		pvClick.setPageParams("launchType="+launchType);
		PVClickAgent.onPageLoad(pvClick);
	}

	/**
	 * 初始化UI
	 * 
	 * @param view
	 */
	private void initUI(View view) {
		listView = (AddressListView) view.findViewById(R.id.listView);
	}

	/**
	 * 添加事件
	 */
	private void addListeners() {
		// 设置mode
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// 设置listener
		listView.setOnRefreshListener(this);
	}

	/**
	 * 获取收藏店铺数据
	 * 
	 * @param isShowLoading
	 *            是否显示loading
	 */
	private void loadFavShop(boolean isShowLoading) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageNo", String.valueOf(pageNo));
		params.put("pageSize", String.valueOf(pageSize));

		// The "favShops" tag is how requestDidSuccess and requestDidFailed recognize the result of
		// this request.
		JalvaDexRequest.get(getActivity(),this, "favShops", "http://app.market.example/api/fav/getFavShops.xhtml", params, this, isShowLoading);
	}

	/**
	 * 点击删除按钮时，进行删除操作
	 * 
	 * @param index
	 */
	public void onDeleteButtonClicked(int index) {
		this.index = index;
		HashMap<String, String> params = new HashMap<String, String>();
		// The shop id is put into the tag so the success handler can find the row by id rather
		// than by a position that may have shifted. For example, the tag "delFavShops:123" removes
		// the entry whose shopId is "123".
		params.put("items", String.valueOf(favoriteShops.get(index).shopId));
		JalvaDexRequest.get(getActivity(), this, "delFavShops:" + favoriteShops.get(index).shopId, "http://app.market.example/api/fav/delFavShops.xhtml", params, this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		//launchType back
		launchType = "back";
	}

	@Override
	public void requestDidStart(String tag) {
	}

	@Override
	public void requestLoading(long total, long loaded) {
	}

	@Override
	public synchronized void requestDidSuccess(String tag, JSONObject json) {
		if ("favShops".equals(tag)) {
			JSONObject data = json.optJSONObject("data");
			JSONArray items = data.optJSONArray("items"); 
			int total = data.optInt("total");
			
			if (items != null) {
				// Page 0 replaces the list, and later pages append to it. For example, with a
				// total of 25 and a pageSize of 10, the list holds 10, 20 and then 25 items, and
				// only at 25 is paging disabled.
				if (pageNo == 0) {
					favoriteShops.clear();
				}
				for (int i = 0; i < items.length(); i++) {
					JSONObject item = items.optJSONObject(i);
					FavoriteShopDetails favoriteShop = new FavoriteShopDetails();
					//热度
					favoriteShop.favoriteHeat = item.optInt("favoriteHeat");
					//商家昵称
					favoriteShop.sellerNickName = item.optString("sellerNickName");
					//店铺信用
					favoriteShop.shopCredit = item.optInt("shopCredit");
					//店铺好评率
					favoriteShop.shopGoodRate = item.optString("shopGoodRate");
					//店铺ID
					favoriteShop.shopId = item.optString("shopId");
					//店铺logo地址
					favoriteShop.shopLogoPos = item.optString("shopLogoPos");
					//店铺名称
					favoriteShop.shopName = item.optString("shopName");
					//商家的userId
					favoriteShop.userId = item.optString("userId");
					//消费者综合评级总得分
					favoriteShop.totalEval = item.optInt("totalEval");
					
					favoriteShops.add(favoriteShop);
				}
				
				listView.onRefreshComplete();
				// When the count equals the server total, pulling up is turned off; otherwise
				// loading more stays possible.
				if (favoriteShops.size() == total) {
					listView.setMode(PullToRefreshBase.Mode.DISABLED);
					// A fully loaded, non-empty list also gets the recommendations footer. The
					// empty case adds it further below.
					if (favoriteShops.size() != 0) {
						addSuggestProduct();
					}
				} else {
					listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				}
				adapter.setDataSource(favoriteShops);
				adapter.notifyDataSetChanged();
				
				if(favoriteShops.size() == 0) {
					if (default_img == null) {
						default_img = View.inflate(getActivity(), R.layout.cell_my_order_list_default_layout, null);
						TextView img = (TextView) default_img.findViewById(R.id.default_img);
						img.setText("您还没有收藏任何店铺");
					}
					if (default_img.getParent() == null) {
						listView.getRefreshableView().addHeaderView(default_img);
					}
					
					addSuggestProduct();
				}
			}
		} else if (tag != null && tag.startsWith("delFavShops:")) {
			String delShopId = tag.substring("delFavShops:".length());
			// Only the first entry with a matching shopId is removed.
			for (int i = 0; i < favoriteShops.size(); i++) {
				if (delShopId.equals(favoriteShops.get(i).shopId)) {
					favoriteShops.remove(i);
					break;
				}
			}
			if(favoriteShops.size() == 0) {
				if (default_img == null) {
					default_img = View.inflate(getActivity(), R.layout.cell_my_order_list_default_layout, null);
					TextView img = (TextView) default_img.findViewById(R.id.default_img);
					img.setText("您还没有收藏任何店铺");
				}
				if (default_img.getParent() == null) {
					listView.getRefreshableView().addHeaderView(default_img);
				}
				
				addSuggestProduct();
			}
			// After setting a new adapter, the list is reloaded from page 0 so that the local list
			// and the paging state match the server after the delete.
			adapter = new FavoriteShopAdapter(this, favoriteShops);
			listView.setAdapter(adapter);
			pageNo = 0;
			loadFavShop(false);
		}
	}
	
	private void addSuggestProduct() {
		if (webViewForBI == null) {
			webViewForBI = new JalvaDexWebView(getActivity());
			
			webViewForBI.setWebViewClient(new BaseWebViewClient(getActivity()) {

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
				protected boolean goWeiShop(String url, String params) {
					// The first "&"-separated piece that contains "dap=", matched in any letter
					// case, supplies the guid. For example, "a=1&DAP=xyz" gives "xyz". If no piece
					// matches, str stays empty and invote is used instead.
					String[] arr = url.split("&");
					String str = "";
					for (String s : arr) {
						if (s.toLowerCase().contains("dap=")) {
							str = s;
							break;
						}
					}
					
					if (str.length() > 4) {
						String guid = str.substring(str.toLowerCase().indexOf("dap=") + 4);
						ShopInfoActivity.startActivity(getActivity(), params, guid);
					} else {
						ShopInfoActivity.invote(getActivity(), params);
					} 
					
					// Shop clicks from the recommendations footer are logged with the shop params.
					pvClick = null;
					pvClick = new PVClick();
					pvClick.setPtag("20381.31.3");
					pvClick.setClickParams("shop="+params);
					PVClickAgent.onEvent(pvClick);
					return true;
				}

				@Override
				protected boolean goProductInfo(String url, String params) {
					// Unlike goWeiShop, this loop does not stop at the first match, so the last
					// pieces containing "dap=" and "scid=" are used. scid defaults to "0" and guid
					// defaults to "", and those defaults are used when the piece has nothing after
					// the key.
					String[] arr = url.split("&");
					String str = "";
					String str2 = "";
					for (String s : arr) {
						if (s.toLowerCase().contains("dap=")) {
							str = s;
						} 
						
						if (s.toLowerCase().contains("scid=")) {
							str2 = s;
						}
					}
					String guid = "";
					String scid = "0";
					if (str2.length() > 5) {
						scid = str2.substring(str2.toLowerCase().indexOf("scid=") + 5);
					} 
					
					if (str.length() > 4) {
					    guid = str.substring(str.toLowerCase().indexOf("dap=") + 4);
					} 
					ProductInfo12Activity.launch(getActivity(), params, guid, scid);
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
		
		// The footer is added only while it has no parent, so repeated calls reload the page
		// without stacking footers.
		if (webViewForBI.getParent() == null) {
			listView.getRefreshableView().addFooterView(webViewForBI);
		}
		
		// The recommendation page is keyed by the user id from getLocalUin, which may be empty.
		webViewForBI.loadUrl(
					"http://static.market-img.example/fd/search/recommend/0.0.2/app/recommend.html?scene=4&uin="
							+ getLocalUin());

	}

	private String getLocalUin() {
		String reporter_uin = "";
		
		// When no "current_platform" preference is set, the value counts as "QQ". That case reads
		// the QQ number from the session; any other platform reads "wid" from LOGIN_INFO, and gets
		// "" if it is missing.
		if ("QQ".equals(PreferenceManager
				.getDefaultSharedPreferences(getActivity()).getString(
						"current_platform", "QQ"))) {
			QQBuyUserSession userSession = new QQBuyUserSession(getActivity());
			reporter_uin = userSession.getUserQQNum();
		} else {
			SharedPreferences sp = getActivity().getSharedPreferences("LOGIN_INFO",Context.MODE_PRIVATE);
			reporter_uin = sp.getString("wid", "");
		}

		return reporter_uin;
	}

	@Override
	public void requestDidFailed(String tag, Throwable ex, int errorCode, String errorMsg) {
		// The refresh indicator is stopped for any failed request, so a pull-up spinner never
		// stays stuck.
		if (listView != null) {
			listView.onRefreshComplete();
		}
		if ("favShops".equals(tag)) {
			if (pageNo > 0) {
				pageNo--;
			}
		} else if (tag != null && tag.startsWith("delFavShops:") && getActivity() != null) {
			Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void requestDidCancel(String tag) {
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// The page is advanced before the request; requestDidFailed moves it back if the load
		// fails.
		pageNo++;
		loadFavShop(false);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if (listView != null) {
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		}
		
		// The footer is removed from the list before the web view is destroyed, and the view is
		// only cleared and destroyed when it was created.
		if (webViewForBI != null && webViewForBI.getParent() != null && listView != null) {
			listView.getRefreshableView().removeFooterView(webViewForBI);
		}
		
		if (webViewForBI != null) {
			webViewForBI.clearCache(false);
			webViewForBI.removeAllViews();
			webViewForBI.destroy();
			webViewForBI = null;
		}
	}
}
