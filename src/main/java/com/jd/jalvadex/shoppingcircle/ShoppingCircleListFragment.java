/*
 * Shows a shopping-circle article feed split into four category tabs, each with its own
 * pull-to-refresh list, adapter, data list, loading footer, page counter and loaded flags.
 * checkTabStatus points the shared target fields at whichever tab cate selects, and every load,
 * refresh, scroll and response handler works only through those target fields. Each page loads in
 * two chained posts: first the article list, then comment info for the same items, which is merged
 * in before the page is appended. The category tabs are unclickable while a request runs and are
 * enabled again when the chain ends, fails or returns nothing. Tapping the add button leads
 * through a one-time guide and a login check to a photo picker, and then to an article editor.
 */
package com.jd.jalvadex.shoppingcircle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.base.BaseEntity;
import com.jd.jalvadex.base.BaseFragment;
import com.jd.jalvadex.login.BaseLoginActivity;
import com.jd.jalvadex.shoppingcircle.adapter.ShoppingCircleFAdapter;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.HeaderView;
import com.thirdpart.pulltorefresh.PullToRefreshBase;
import com.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShoppingCircleListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2,AdapterView.OnItemClickListener{
	
	/**
	 * Request codes tell the photo-picker and login results apart in onActivityResult; a
	 * successful login also opens the picker, so both flows end in ADD_PHOTO_REQUEST_CODE.
	 */
	private static final int ADD_PHOTO_REQUEST_CODE = 10101;
	private static final int LOGIN_REQUEST_CODE = 10102;
	
	/**
	 * Selected category, 1 to 4. It is also appended to request tags, so each tab's requests are
	 * tracked separately. Any other value selects no tab and leaves target null.
	 */
	private int cate;
	/**
	 * Must be called before the view is created, because onViewCreated reads cate to pick the
	 * first tab and onActivityCreated loads only if that picked one.
	 */
	public void setCate(int cate) {
		this.cate = cate;
	}

	@ViewInject(id=R.id.cate_txt1,click="clickListener")private TextView cate_txt1;
	@ViewInject(id=R.id.cate_txt2,click="clickListener")private TextView cate_txt2;
	@ViewInject(id=R.id.cate_txt3,click="clickListener")private TextView cate_txt3;
	@ViewInject(id=R.id.cate_txt4,click="clickListener")private TextView cate_txt4;
	@ViewInject(id=R.id.shoppingcircle_guide_iv,click="clickListener")private ImageView shoppingcircle_guide_iv;
	
	@ViewInject(id=R.id.add_article_ibtn,click="clickListener")private ImageButton add_article_ibtn;
	
	/**
	 * Hides all four lists and resets every tab to the unselected colours. It then shows and
	 * highlights only the selected tab, sets the header title to its label, and binds the target
	 * fields to that tab's list, data, adapter, footer and counters. Integer and Boolean values
	 * are copied, so later changes to targetPageNum reach pageNumN only through
	 * storeTargetPageNum.
	 */
	private void checkTabStatus(){
		pl_shopping_circle_list_1.setVisibility(View.GONE);
		pl_shopping_circle_list_2.setVisibility(View.GONE);
		pl_shopping_circle_list_3.setVisibility(View.GONE);
		pl_shopping_circle_list_4.setVisibility(View.GONE);
		
		cate_txt1.setTextColor(getResources().getColor(R.color.color_7f735a));
		cate_txt1.setBackgroundColor(getResources().getColor(R.color.white));
		cate_txt2.setTextColor(getResources().getColor(R.color.color_7f735a));
		cate_txt2.setBackgroundColor(getResources().getColor(R.color.white));
		cate_txt3.setTextColor(getResources().getColor(R.color.color_7f735a));
		cate_txt3.setBackgroundColor(getResources().getColor(R.color.white));
		cate_txt4.setTextColor(getResources().getColor(R.color.color_7f735a));
		cate_txt4.setBackgroundColor(getResources().getColor(R.color.white));
		
		switch (cate) {
			case 1:
				header_bar.setTitle(cate_txt1.getText().toString());
				cate_txt1.setTextColor(getResources().getColor(R.color.white));
				cate_txt1.setBackgroundColor(Color.parseColor("#fb3d69"));
				pl_shopping_circle_list_1.setVisibility(View.VISIBLE);
				target					= pl_shopping_circle_list_1;
				targetDataSource 		= shoppingCircleInfoList1;
				targetAdapter    		= mAdapter1;
				targetIsAllLoaded 		= isAllLoaded1;
				// clickListener tests isLoaded1 before calling this method, so the first visit to
				// the tab still triggers a load.
				isLoaded1				= true;
				targetPageNum			= pageNum1;
				targetFooter			= footer1;
				break;
			case 2:
				header_bar.setTitle(cate_txt2.getText().toString());
				cate_txt2.setTextColor(getResources().getColor(R.color.white));
				cate_txt2.setBackgroundColor(getResources().getColor(R.color.color_ffcc66));
				pl_shopping_circle_list_2.setVisibility(View.VISIBLE);
				target					= pl_shopping_circle_list_2;
				targetDataSource 		= shoppingCircleInfoList2;
				targetAdapter    		= mAdapter2;
				targetIsAllLoaded 		= isAllLoaded2;
				isLoaded2				= true;
				targetPageNum			= pageNum2;
				targetFooter			= footer2;
				break;
			case 3:
				header_bar.setTitle(cate_txt3.getText().toString());
				cate_txt3.setTextColor(getResources().getColor(R.color.white));
				cate_txt3.setBackgroundColor(Color.parseColor("#e48ada"));
				pl_shopping_circle_list_3.setVisibility(View.VISIBLE);
				target					= pl_shopping_circle_list_3;
				targetDataSource 		= shoppingCircleInfoList3;
				targetAdapter    		= mAdapter3;
				targetIsAllLoaded 		= isAllLoaded3;
				isLoaded3				= true;
				targetPageNum			= pageNum3;
				targetFooter			= footer3;
				break;
			case 4:
				header_bar.setTitle(cate_txt4.getText().toString());
				cate_txt4.setTextColor(getResources().getColor(R.color.white));
				cate_txt4.setBackgroundColor(Color.parseColor("#7ac883"));
				pl_shopping_circle_list_4.setVisibility(View.VISIBLE);
				target					= pl_shopping_circle_list_4;
				targetDataSource 		= shoppingCircleInfoList4;
				targetAdapter    		= mAdapter4;
				targetIsAllLoaded 		= isAllLoaded4;
				isLoaded4				= true;
				targetPageNum			= pageNum4;
				targetFooter			= footer4;
				break;
			// For a cate outside 1 to 4, no list is shown and the target fields keep their
			// previous values, which are null before any tab has been chosen.
			default:
				break;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The header bar is part of the host activity's layout, not this fragment's view, so it is
		// looked up on the activity.
		header_bar = (HeaderView)getActivity().findViewById(R.id.header_bar);
		
		View view = View.inflate(getActivity(), R.layout.fragment_shopping_circle_list_layout, null);;
		// initUI must run first, because addListeners attaches to the lists it finds.
		initUI(view);
		addListeners();
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Selects the tab from cate now that the views exist.
		checkTabStatus();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// target is null when cate was not 1 to 4, so nothing is fetched until a tab is tapped.
		if(target!=null){
			load();
		}
	}
	
	//事件监听
	public void clickListener(View v) {
		
		// oldCate lets the end of this method react only when a different tab was tapped; tapping
		// the current tab or the add button changes nothing there.
		int oldCate = cate;
		boolean needLoad = false;
        switch (v.getId()) {
        
			case R.id.add_article_ibtn:
				
				pvClick = null;
				pvClick = new PVClick();
				pvClick.setPtag("20381.87.7");
				PVClickAgent.onEvent(pvClick);
				
				// The guide preference defaults to true, so the first tap on the add button only
				// shows the guide. Dismissing the guide clears the flag and continues the flow.
				boolean showGuide = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("show_shoppingcircle_guide", true);
				if (showGuide){
					shoppingcircle_guide_iv.setVisibility(View.VISIBLE);
				}else{
					// With no app token the login screen opens first, and onActivityResult opens
					// the picker once login returns a token.
					if(TextUtils.isEmpty(JalvaDexRequest.getParamsValueByKey("appToken"))){
						BaseLoginActivity.startLoginActivityForResult(getActivity(), LOGIN_REQUEST_CODE,"");
					}else{
						MultiChoosePicActivity.launch(getActivity(), 0, 9, ADD_PHOTO_REQUEST_CODE);
					}
				}
				break;
				
			case R.id.shoppingcircle_guide_iv:
				shoppingcircle_guide_iv.setVisibility(View.GONE);
				// commit writes the flag synchronously, so the guide is not shown again on later
				// taps.
				PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("show_shoppingcircle_guide", false).commit();
				
				if (TextUtils.isEmpty(JalvaDexRequest.getParamsValueByKey("appToken"))){
					BaseLoginActivity.startLoginActivityForResult(getActivity(), LOGIN_REQUEST_CODE,"");
				}else{
					MultiChoosePicActivity.launch(getActivity(), 0, 9, ADD_PHOTO_REQUEST_CODE);
				}
				break;
				
			case R.id.cate_txt1:
				cate = 1;
				// Only a tab whose list was never shown needs a first load; tabs already visited
				// keep their data and page counter.
				if(!isLoaded1){
					needLoad = true;
				}
				break;

			case R.id.cate_txt2:
				cate = 2;
				
				if(!isLoaded2){
					needLoad = true;
				}
				break;
				
			case R.id.cate_txt3:
				cate = 3;
				
				if(!isLoaded3){
					needLoad = true;
				}
				break;
				
			case R.id.cate_txt4:
				cate = 4;
				
				if(!isLoaded4){
					needLoad = true;
				}
				break;
		
			default:
				break;
		}
		// The tabs are disabled right after load starts, so another tab cannot be chosen
		// mid-request. requestDidStart does the same, and the response handlers enable them again.
		if(oldCate!=cate){
			
			pvClick = null;
			pvClick = new PVClick();
			pvClick.setPtag("20381.87.1");
			PVClickAgent.onEvent(pvClick);
			
			checkTabStatus();
			if(needLoad){
				load();
				cate_txt1.setClickable(false);
				cate_txt2.setClickable(false);
				cate_txt3.setClickable(false);
				cate_txt4.setClickable(false);
			}
		}
	}
    
    @Override
    public void onResume() {
    	super.onResume();
    	
		// Reports a page view on every resume, with launchType as a page parameter.
		pvClick = null;
		pvClick = new PVClick();
		pvClick.setPageURL("app.shop.example/buycirclelist.htm");
		pvClick.setPageParams("launchType="+launchType);
		PVClickAgent.onPageLoad(pvClick);
    }
	
	/**
	 * Per-tab state: entry N belongs to category N, and after checkTabStatus the target fields
	 * refer to the selected tab's entries.
	 */
	ShoppingCircleFAdapter mAdapter1;
	ShoppingCircleFAdapter mAdapter2;
	ShoppingCircleFAdapter mAdapter3;
	ShoppingCircleFAdapter mAdapter4;
	ShoppingCircleFAdapter targetAdapter;
	ArrayList<ShoppingCircleInfo> shoppingCircleInfoList1 = new ArrayList<ShoppingCircleInfo>();
	ArrayList<ShoppingCircleInfo> shoppingCircleInfoList2 = new ArrayList<ShoppingCircleInfo>();
	ArrayList<ShoppingCircleInfo> shoppingCircleInfoList3 = new ArrayList<ShoppingCircleInfo>();
	ArrayList<ShoppingCircleInfo> shoppingCircleInfoList4 = new ArrayList<ShoppingCircleInfo>();
	
	ArrayList<ShoppingCircleInfo> targetDataSource;
	
	PullToRefreshListView pl_shopping_circle_list_1;
	PullToRefreshListView pl_shopping_circle_list_2;
	PullToRefreshListView pl_shopping_circle_list_3;
	PullToRefreshListView pl_shopping_circle_list_4;
	PullToRefreshListView target;
	
	ViewGroup footer1;
	ViewGroup footer2;
	ViewGroup footer3;
	ViewGroup footer4;
	ViewGroup targetFooter;
	
	private Integer pageNum1 = 1;
	private Integer pageNum2 = 1;
	private Integer pageNum3 = 1;
	private Integer pageNum4 = 1;
	
	/**
	 * Next page to request for the selected tab, starting at 1. It increases only after the
	 * comment-info step succeeds, so a failed page is requested again.
	 */
	private Integer targetPageNum = 1;
	
	/**
	 * A response shorter than PAGE_SIZE is treated as the last, partial page and removes the
	 * loading footer.
	 */
	private static final  int PAGE_SIZE = 10;
	
	private Boolean isAllLoaded1 = false;
	private Boolean isAllLoaded2 = false;
	private Boolean isAllLoaded3 = false;
	private Boolean isAllLoaded4 = false;
	private Boolean targetIsAllLoaded = false;
	
	/**
	 * isLoadedN is set once a tab is first shown and is never reset.
	 */
	private boolean isLoaded1 = false;
	private boolean isLoaded2 = false;
	private boolean isLoaded3 = false;
	private boolean isLoaded4 = false;
	HeaderView header_bar;
	
	/**
	 * Sets up all four tabs the same way: a transparent selector, pull-down refresh only, an
	 * adapter bound to that tab's list object, and a loading footer. The adapters hold these same
	 * list instances, so the handlers change the lists in place with addAll and clear.
	 */
	private void initUI(View view){
		
		footer1 	= (ViewGroup)LayoutInflater.from(getActivity()).inflate(R.layout.layout_loading, null);
		footer2 	= (ViewGroup)LayoutInflater.from(getActivity()).inflate(R.layout.layout_loading, null);
		footer3 	= (ViewGroup)LayoutInflater.from(getActivity()).inflate(R.layout.layout_loading, null);
		footer4 	= (ViewGroup)LayoutInflater.from(getActivity()).inflate(R.layout.layout_loading, null);
		
		pl_shopping_circle_list_1 = (PullToRefreshListView)view.findViewById(R.id.pl_shopping_circle_list_1);
		pl_shopping_circle_list_1.getRefreshableView().setSelector(R.drawable.transparent);
		pl_shopping_circle_list_1.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mAdapter1 = new ShoppingCircleFAdapter(getActivity(), shoppingCircleInfoList1);
		pl_shopping_circle_list_1.setAdapter(mAdapter1);
		pl_shopping_circle_list_1.getRefreshableView().addFooterView(footer1);
		
		pl_shopping_circle_list_2 = (PullToRefreshListView)view.findViewById(R.id.pl_shopping_circle_list_2);
		pl_shopping_circle_list_2.getRefreshableView().setSelector(R.drawable.transparent);
		pl_shopping_circle_list_2.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mAdapter2 = new ShoppingCircleFAdapter(getActivity(), shoppingCircleInfoList2);
		pl_shopping_circle_list_2.setAdapter(mAdapter2);
		pl_shopping_circle_list_2.getRefreshableView().addFooterView(footer2);
		
		pl_shopping_circle_list_3 = (PullToRefreshListView)view.findViewById(R.id.pl_shopping_circle_list_3);
		pl_shopping_circle_list_3.getRefreshableView().setSelector(R.drawable.transparent);
		pl_shopping_circle_list_3.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mAdapter3 = new ShoppingCircleFAdapter(getActivity(), shoppingCircleInfoList3);
		pl_shopping_circle_list_3.setAdapter(mAdapter3);
		pl_shopping_circle_list_3.getRefreshableView().addFooterView(footer3);
		
		pl_shopping_circle_list_4 = (PullToRefreshListView)view.findViewById(R.id.pl_shopping_circle_list_4);
		pl_shopping_circle_list_4.getRefreshableView().setSelector(R.drawable.transparent);
		pl_shopping_circle_list_4.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mAdapter4 = new ShoppingCircleFAdapter(getActivity(), shoppingCircleInfoList4);
		pl_shopping_circle_list_4.setAdapter(mAdapter4);
		pl_shopping_circle_list_4.getRefreshableView().addFooterView(footer4);
		
	}
	
	private void addListeners(){
        
		// One listener serves all four lists, since only the visible list can scroll. It loads the
		// next page only when the tab is not exhausted and neither step of the current category's
		// chain is in flight, so repeated end-of-list callbacks do not stack requests.
		PullToRefreshBase.OnLastItemVisibleListener lis = new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				if(targetIsAllLoaded==false&&!JalvaDexRequest.isRequestExist("article_list"+cate)){
					
					if(!JalvaDexRequest.isRequestExist("article_info"+cate)){
						load();
					}
				}
			}
		};
		
        pl_shopping_circle_list_1.setOnRefreshListener(this);
        pl_shopping_circle_list_1.setOnItemClickListener(this);
        pl_shopping_circle_list_1.setOnLastItemVisibleListener(lis);
        
        pl_shopping_circle_list_2.setOnRefreshListener(this);
        pl_shopping_circle_list_2.setOnItemClickListener(this);
        pl_shopping_circle_list_2.setOnLastItemVisibleListener(lis);
        
        pl_shopping_circle_list_3.setOnRefreshListener(this);
        pl_shopping_circle_list_3.setOnItemClickListener(this);
        pl_shopping_circle_list_3.setOnLastItemVisibleListener(lis);
        
        pl_shopping_circle_list_4.setOnRefreshListener(this);
        pl_shopping_circle_list_4.setOnItemClickListener(this);
        pl_shopping_circle_list_4.setOnLastItemVisibleListener(lis);
	}
	
	/**
	 * Requests page targetPageNum for cate. For pages after the first, the footer is put back in
	 * case a short page removed it. key holds the newsId of the last item shown: with ten items
	 * loaded, the next request is anchored on the tenth item's id.
	 */
	private void load(){
		
		if(targetPageNum>1){
			addFooter();
		}
		
		AjaxParams params = new AjaxParams();
		
		params.put("token", JalvaDexRequest.getParamsValueByKey("appToken"));
		params.put("source", "1");
		params.put("isPersonal", "0");
		params.put("orderField", "1");
		params.put("categoryValue", cate+"");
		params.put("pageSize", PAGE_SIZE+"");
		params.put("pageNum", targetPageNum+"");
		params.put("isJsonp", "0");
		
		//This field is the id of the last item in the current list.
		if(targetDataSource!=null&&targetDataSource.size()>0){
			params.put("key", targetDataSource.get(targetDataSource.size() - 1).newsId);
		}
		
		// The tag article_list plus cate routes the response in requestDidSuccess, and
		// onLastItemVisible checks it to see whether a request is in flight.
		JalvaDexRequest.post(getActivity(), this, "article_list"+cate, "https://news.shop.example/news/list", params,this,false);
	}
	
	/**
	 * Joins the buffered page into itemids as newsId|uin pairs separated by commas, so two items
	 * give "a|x,b|y". It then asks for their comment info under the tag article_info plus cate. It
	 * runs only after the article_list response has filled tmpPageList.
	 */
	private void getArticleCommentInfo(){
		
		StringBuffer itemids = new StringBuffer();
		for(int i=0;i<tmpPageList.size();i++){
			ShoppingCircleInfo info = tmpPageList.get(i);
			itemids.append(info.newsId).append("|").append(info.uin);
			if(i<(tmpPageList.size()-1)){
				itemids.append(",");
			}
		}
		String url = "http://comments.shop.example/shoparo/getCommneListinfo.action";
		AjaxParams params = new AjaxParams();
		
		params.put("itemids", itemids.toString());
		params.put("itemtype", "1");
		
		JalvaDexRequest.post(getActivity(), this, "article_info"+cate, url, params,this,false);
		
	}
	
	/**
	 * Holds the fetched page between the two requests. It is merged into targetDataSource and
	 * cleared when comment info arrives, and it is also cleared on failure or pull-down.
	 */
	ArrayList<ShoppingCircleInfo> tmpPageList = new ArrayList<ShoppingCircleInfo>();
	
	
	/**
	 * Every request start, including each step of a page load, locks the tabs, so targetDataSource
	 * and targetPageNum cannot switch to another tab before the response arrives.
	 */
	@Override
	public void requestDidStart(String requestTag) {
		super.requestDidStart(requestTag);
		
		cate_txt1.setClickable(false);
		cate_txt2.setClickable(false);
		cate_txt3.setClickable(false);
		cate_txt4.setClickable(false);
	}
	
	@Override
	public void requestDidSuccess(String requestTag, JSONObject response) {
		super.requestDidSuccess(requestTag, response);
		
		// First step: a missing data object or an empty list ends paging for this tab, enables the
		// tabs and removes the footer. Otherwise the items are parsed into tmpPageList and the
		// second request is sent; the tabs stay locked until that request finishes.
		if(requestTag.startsWith("article_list")){//买货圈动态列表
			JSONObject jsonData = response.optJSONObject("data");
			if(jsonData!=null){
				JSONArray newsInfoList = jsonData.optJSONArray("newsInfoList");
				if(newsInfoList==null||newsInfoList.length()==0){
					
					cate_txt1.setClickable(true);
					cate_txt2.setClickable(true);
					cate_txt3.setClickable(true);
					cate_txt4.setClickable(true);
					
					removeFooter();
					targetIsAllLoaded = true;
					target.onRefreshComplete();
					return;	
				}
				
				// For example, a page of 4 items against a PAGE_SIZE of 10 is the last, partial
				// page, so the footer is removed. The items are still shown, and a later scroll
				// requests the next page.
				if(newsInfoList.length()<PAGE_SIZE){
					removeFooter();
				}
				
				for(int i=0;i<newsInfoList.length();i++){
					JSONObject json = newsInfoList.optJSONObject(i);
					ShoppingCircleInfo info = BaseEntity.createEntityFromJson(json, ShoppingCircleInfo.class);
					tmpPageList.add(info);
				}
				
				getArticleCommentInfo();
				
			}else{
				
				removeFooter();
				
				cate_txt1.setClickable(true);
				cate_txt2.setClickable(true);
				cate_txt3.setClickable(true);
				cate_txt4.setClickable(true);
				
				targetIsAllLoaded = true;
				target.onRefreshComplete();
				return;
			}
		}else if(requestTag.startsWith("article_info")){
			
			// Second step: ends the refresh, enables the tabs and advances the page counter before
			// merging, then stores the counter back on the selected tab.
			target.onRefreshComplete();
			
			//刷新
			
			cate_txt1.setClickable(true);
			cate_txt2.setClickable(true);
			cate_txt3.setClickable(true);
			cate_txt4.setClickable(true);
			
			targetPageNum++;
			storeTargetPageNum();
			
			JSONObject jsonData = response.optJSONObject("data");
			
			// Comment data is keyed by newsId. Items without an entry, or every item when data is
			// absent, are appended unchanged.
			if(jsonData!=null){
				
				for(ShoppingCircleInfo info:tmpPageList){
					JSONObject jsonItem = jsonData.optJSONObject(info.newsId);
					if(jsonItem!=null){
						BaseEntity.appendDataToEntityFromJson(jsonItem, info);	
					}
				}
				
			}
			
			// Appending in place keeps the adapter's list in step with the data. After a pull-down
			// the list was cleared first, so the list restarts from page 1.
			targetDataSource.addAll(tmpPageList);
			tmpPageList.clear();
			if(targetAdapter!=null){
				targetAdapter.notifyDataSetChanged();
			}
			
		}
	}
	
	/**
	 * A failure in either step enables the tabs, ends the refresh indicator and drops the buffered
	 * page. targetPageNum is left unchanged, so the next scroll requests the same page.
	 */
	@Override
	public void requestDidFailed(String requestTag, Throwable t,
			int errorNo, String strMsg) {
		super.requestDidFailed(requestTag, t, errorNo, strMsg);
		
		cate_txt1.setClickable(true);
		cate_txt2.setClickable(true);
		cate_txt3.setClickable(true);
		cate_txt4.setClickable(true);
		
		target.onRefreshComplete();
		
		removeFooter();
		
		tmpPageList.clear();
		
		((BaseActivity)this.getActivity()).toast("网络请求失败！"+errorNo);
	}
	
	/**
	 * Resets the selected tab to page 1 and marks it as not exhausted. Because the data is cleared
	 * first, load sends no key, and because the page is 1, it adds no footer.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		
		targetPageNum 		= 1;
		targetIsAllLoaded 	= false;
		
		targetDataSource.clear();
		tmpPageList.clear();
		targetAdapter.notifyDataSetChanged();
		load();
	}

	/**
	 * The lists pull from the start only, so this callback has nothing to do.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
		// ListView positions include header rows, so subtracting them gives the adapter index. The
		// bounds check rejects taps on headers and on the loading footer, whose index equals the
		// adapter count.
		int index = position-target.getRefreshableView().getHeaderViewsCount();
		if(index<0||index>=targetAdapter.getCount()){
			return;
		}
		ShoppingCircleInfo info = targetAdapter.getItem(index);
		ShoppingCircleArticle2Activity.launch(getActivity(),info.newsId,info.uin);
		
		pvClick = null;
		pvClick = new PVClick();
		pvClick.setPtag("20381.87.2");
		pvClick.setClickParams("news="+info.newsId);
		PVClickAgent.onEvent(pvClick);
	}
	
	/**
	 * Copies the advanced page number back into the selected tab's own counter, so it is kept when
	 * tabs are switched.
	 */
	private void storeTargetPageNum(){
		switch (cate) {
			case 1: pageNum1 = targetPageNum; break;
			case 2: pageNum2 = targetPageNum; break;
			case 3: pageNum3 = targetPageNum; break;
			case 4: pageNum4 = targetPageNum; break;
			default: break;
		}
	}
	
	/**
	 * Adds the footer only if the list has none, so repeated loads do not stack footers; any
	 * exception is ignored.
	 */
	private void addFooter(){
		
		try{
			if(target!=null){
				if(target.getRefreshableView().getFooterViewsCount()==0){
					target.getRefreshableView().addFooterView(targetFooter);
				}
			}
		}
		catch(Exception e){
			
		}
		
	}
	
	/**
	 * Removes the selected tab's footer if one is attached; any exception is ignored.
	 */
	private void removeFooter(){
		
		try{
			
			if(target!=null) {
				if(target.getRefreshableView().getFooterViewsCount() > 0) {
					target.getRefreshableView().removeFooterView(targetFooter);
				}
			}
			
		}
		catch(Exception e){
			
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored.
		if(Activity.RESULT_OK==resultCode){
			
			switch (requestCode) {
			case ADD_PHOTO_REQUEST_CODE:
				
				// Without result data, the editor opens with an empty photo string and a count of
				// 0.
				String photos 	= data==null?"":data.getStringExtra("photos");
				int photoCount 	= data!=null?data.getIntExtra("photoCount", 0):0;
				EditArticleActivity.launch(getActivity(), photos, photoCount);
				
								break;
			case LOGIN_REQUEST_CODE:
				
				// The picker opens only if the login produced a token.
				if (!TextUtils.isEmpty(JalvaDexRequest.getParamsValueByKey("appToken"))){
					MultiChoosePicActivity.launch(getActivity(), 0, 9, ADD_PHOTO_REQUEST_CODE);
				}	
				break;
			default:
				break;
			}
		}
	}
}
