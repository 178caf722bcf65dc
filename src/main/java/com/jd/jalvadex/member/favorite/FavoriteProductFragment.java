/*
 * Loads the user's favorite products ten per page into a list that grows as the user pulls at the
 * bottom. Every request reports back to this fragment, and requestDidSuccess routes responses by
 * tag: "favItems" for list pages and "delFavItems:" plus an item id for deletions. pageNo is the
 * shared cursor: page 0 replaces the list, higher pages append, and a failed page load rolls it
 * back. When every item is loaded, or the list is empty, a recommendation WebView is added as a
 * footer, and links tapped in it open shop or product screens.
 */
package com.jd.jalvadex.member.favorite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseEntity;
import com.jd.jalvadex.base.BaseFragment;
import com.jd.jalvadex.base.BaseWebViewClient;
import com.jd.jalvadex.member.address.AddressListView;
import com.jd.jalvadex.member.bean.FavoriteItemsPo;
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

public class FavoriteProductFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2{
	private AddressListView listView;
	private FavoriteProductAdapter adapter;
	private List<FavoriteItemsPo> favorites;
	/**
	 * Zero-based page cursor. onPullUpToRefresh raises it before requesting, and requestDidFailed
	 * lowers it again.
	 */
	private int pageNo = 0;
	private int pageSize = 10;
	private int index;
	private View default_img;
	/**
	 * Built lazily by addSuggestProduct and destroyed in onDestroy.
	 */
	WebView webViewForBI;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.fragment_favorite_product, null);
		initUI(view);
		// Reset whenever the view is rebuilt, for example when the tab is shown again, so the
		// first response replaces the list.
		pageNo = 0;
		return view;
	}
	
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The adapter shares this list, so filling it and calling notifyDataSetChanged is enough
		// to redraw.
		favorites = new ArrayList<FavoriteItemsPo>();
		adapter = new FavoriteProductAdapter(this, favorites);

		addListeners();
		listView.setAdapter(adapter);
		loadFavItems(true);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		pvClick = null;
		pvClick = new PVClick();
		pvClick.setPageURL("app.market.example/favoriteProduct.htm");
		// launchType becomes "back" after any activity result, so the page event sent on return
		// carries it.
		pvClick.setPageParams("launchType=" + launchType);
		PVClickAgent.onPageLoad(pvClick);
	}

	private void initUI(View view) {
		listView = (AddressListView) view.findViewById(R.id.listView);
	}
	
	private void addListeners() {
		// Only pulling at the bottom is enabled, and it loads the next page; onPullDownToRefresh
		// does nothing.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(this);
	}
	
	private void loadFavItems(boolean isShowLoading) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageNo", String.valueOf(pageNo));
		params.put("pageSize", String.valueOf(pageSize));
		JalvaDexRequest.get(getActivity(), this, "favItems", "https://app.market.example/api/fav/getFavItems.xhtml", params, this, isShowLoading);
	}
	
	/**
	 * 删除按钮被点击
	 */
	public void onDeleteButtonClicked(int pos) {
		// The tapped item's id travels in the request tag, so each delete response removes its
		// own item even when several deletes are pending.
		index = pos;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("items", favorites.get(pos).itemId);
		JalvaDexRequest.get(getActivity(), this, "delFavItems:" + favorites.get(pos).itemId, "https://app.market.example/api/fav/delFavItems.xhtml", params, this);
	}

	@Override
	public void requestDidStart(String requestTag) {

	}

	@Override
	public void requestLoading(long total, long progress) {

	}

	@Override
	public synchronized void requestDidSuccess(String requestTag, JSONObject responseObject) {
		if("favItems".equals(requestTag)) {
			JSONObject data = responseObject.optJSONObject("data");
			JSONArray items = data.optJSONArray("favItemList");
			int total=data.optInt("total");
			// If favItemList is absent nothing below runs, so the list, the pull mode and the
			// refresh indicator stay as they were.
			if(items!=null){
				// Page 0 replaces the list, and later pages append to it.
				if(pageNo == 0) {
					favorites.clear();
				}
				for(int i=0;i<items.length();i++){
					JSONObject item=items.optJSONObject(i);
					
					FavoriteItemsPo pageItemsPo = BaseEntity.createEntityFromJson(item, FavoriteItemsPo.class);
					favorites.add(pageItemsPo);
				}
				
				listView.onRefreshComplete();
				
				// Example: with total 23 and pages of 10 the list grows to 10, 20 and then 23. The
				// first two sizes keep pulling enabled; the third disables it and adds the
				// recommendations.
				if(favorites.size() == total) {
					listView.setMode(PullToRefreshBase.Mode.DISABLED);
					// An empty list skips this call, because the block below adds both the
					// placeholder header and the recommendations.
					if(favorites.size()!=0){
						addSuggestProduct();
					}
				} else {
					listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				}
				
				adapter.setDataSource(favorites);
				adapter.notifyDataSetChanged();
				if(favorites.size() == 0) {
					if(default_img == null) {
						default_img = View.inflate(getActivity(), R.layout.cell_my_order_list_default_layout, null);
						((TextView) default_img.findViewById(R.id.default_img)).setText("您还没有收藏任何商品");
					}
					
					// The parent check keeps the placeholder from being added twice when the list
					// reloads empty again.
					if(default_img.getParent() == null) {
						listView.getRefreshableView().addHeaderView(default_img);
					}
					addSuggestProduct();
				}
			}
		} else if(requestTag != null && requestTag.startsWith("delFavItems:")) {
			// The row is removed locally, then the list is reloaded from page 0 because the
			// server page offsets have shifted.
			String delItemId = requestTag.substring("delFavItems:".length());
			// Only the first item with a matching id is removed; if none matches, the list stays
			// unchanged.
			for(int i = 0; i < favorites.size(); i++) {
				if(delItemId.equals(favorites.get(i).itemId)) {
					favorites.remove(i);
					break;
				}
			}
			if(favorites.size() == 0) {
				if(default_img == null) {
					default_img = View.inflate(getActivity(), R.layout.cell_my_order_list_default_layout, null);
					((TextView) default_img.findViewById(R.id.default_img)).setText("您还没有收藏任何商品");
				}
				
				if(default_img.getParent() == null) {
					listView.getRefreshableView().addHeaderView(default_img);
				}
			}
			// A new adapter over the same list is attached, which also creates a new image fetcher
			// and cache.
			adapter = new FavoriteProductAdapter(this, favorites);
			listView.setAdapter(adapter);
			pageNo = 0;
			loadFavItems(false);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only marks the source, so the next onResume page event reports a return.
		super.onActivityResult(requestCode, resultCode, data);
		//来源
		launchType = "back";
	}
	
	/**
	 * Creates the WebView and its link handlers once, adds it as a list footer if it is not
	 * already attached, and reloads the recommendation page with the local user id on every call.
	 */
	private void  addSuggestProduct(){
		if(webViewForBI==null){
		webViewForBI = new JalvaDexWebView(getActivity());
		webViewForBI.setWebViewClient(new BaseWebViewClient(getActivity()) {
			
			@Override
			protected boolean goWeiShop(String url, String shopId) {
				// Takes the first segment between '&' that contains "dap=" in any case and keeps
				// the text after it, so "x=1&DAP=ab" gives "ab". A segment that is only "dap=" has
				// length 4, so the shop then opens without a dap value.
				String[] arr = url.split("&");
	            String dapStr = "";
	            for (String str : arr) {
	                if (str.toLowerCase().contains("dap=")) {
	                	dapStr = str;
	                	break;
	                }
	            }
	            if(dapStr.length() > 4) {
	            	String dap = dapStr.substring(dapStr.toLowerCase().indexOf("dap=") + 4);
	            	ShopInfoActivity.startActivity(FavoriteProductFragment.this.getActivity(), shopId, dap);
	            } else {
	            	ShopInfoActivity.invote(FavoriteProductFragment.this.getActivity(), shopId);
	            }
				return true;
			}
			
			@Override
			protected boolean goProductInfo(String url, String itemCode) {
				String[] arr = url.split("&");
	            String dapStr = "";
	            String sceneIdStr = "";
	            // Unlike the shop handler, this loop does not stop at a match, so for each key the
	            // last matching segment wins.
	            for (String str : arr) {
	                if (str.toLowerCase().contains("dap=")) {
	                	dapStr = str;
	                }
	                
	                if(str.toLowerCase().contains("scid=")) {
	                	sceneIdStr = str;
	                }
	            }

	            // Defaults apply when a key is missing or empty. For example, "scid=7&dap=q" gives
	            // sceneId "7" and dap "q", while a URL without scid gives sceneId "0".
	            String dap = "";
	            String sceneId = "0";
	            if(sceneIdStr.length() > 5) {
	            	sceneId = sceneIdStr.substring(sceneIdStr.toLowerCase().indexOf("scid=") + 5);
	            }
	            
	            if(dapStr.length() > 4) {
	            	dap = dapStr.substring(dapStr.toLowerCase().indexOf("dap=") + 4);
	            }
	            
				ProductInfo12Activity.launch(FavoriteProductFragment.this.getActivity(), itemCode, dap, sceneId);
				
				FavoriteProductFragment.this.pvClick = null;
				FavoriteProductFragment.this.pvClick = new PVClick();
				FavoriteProductFragment.this.pvClick.setPtag("20381.30.3");
				FavoriteProductFragment.this.pvClick.setClickParams("sku=" + itemCode);
				if(dap != null) {
					FavoriteProductFragment.this.pvClick.setDAP(dap);
				}
				PVClickAgent.onEvent(FavoriteProductFragment.this.pvClick);
				return true;
			}
			
			// These link kinds all return false, whereas shop and product links return true.
			@Override
			protected boolean goLogin(String url) {
				return false;
			}
			
			@Override
			protected boolean goCoupon(String url) {
				return false;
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

			@Override
			protected boolean couponSuccess(String url) {
				return false;
			}

			@Override
			protected boolean couponResult(String url) {
				return false;
			}
		});
		}
		
		// The parent check adds the footer only once, although both load paths can call this
		// method many times.
		if(webViewForBI.getParent()==null){
			listView.getRefreshableView().addFooterView(webViewForBI);
		}
		webViewForBI.loadUrl("https://static.market-img.example/fd/market/search/recommend/0.0.2/app/recommend.html?scene=3&uin=" +getLocalUin());
	}

	@Override
	public void requestDidFailed(String requestTag, Throwable error, int statusCode, String strMsg) {
		// Only list-page failures are handled; a failed delete leaves the list untouched. Example:
		// a pull moves pageNo from 1 to 2, the load fails, pageNo goes back to 1, and the next
		// pull asks for page 2 again.
		if("favItems".equals(requestTag)) {
			listView.onRefreshComplete();
			if(pageNo > 0) {
				pageNo--;
			}
		}
	}

	@Override
	public void requestDidCancel(String requestTag) {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Because pageNo is now above 0, the response appends instead of replacing.
		pageNo++;
		loadFavItems(false);
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if(listView != null) {
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		}
		
		// The footer is detached before the WebView is destroyed, and the field is cleared so that
		// a later addSuggestProduct builds a new one.
		if(webViewForBI != null && webViewForBI.getParent() != null && listView != null) {
			listView.getRefreshableView().removeFooterView(webViewForBI);
		}
		
		if(webViewForBI != null) {
			webViewForBI.clearCache(false);
			webViewForBI.removeAllViews();
			webViewForBI.destroy();
			webViewForBI = null;
		}
		
	}
	
	/**
	 * When the stored platform equals its default value, or is unset, the id comes from
	 * QQBuyUserSession; otherwise it is the saved wid, or empty if none is saved.
	 */
	private String getLocalUin(){
		String reporter_uin="";
		if("QQ".equals(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("current_platform", "QQ"))){
			QQBuyUserSession session=new QQBuyUserSession(getActivity());
			reporter_uin=session.getUserQQNum();
		}else{
			reporter_uin=getActivity().getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE).getString("wid", "");
		}
		
		return reporter_uin;
	}
	
}
