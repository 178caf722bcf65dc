/*
 * Shows one shop, either as a native header over a two-column product list or, when the shop info
 * carries a web URL, as a WebView page. onCreateView reads the shop id, builds the views and wires
 * the listeners, and onActivityCreated calls display, which either fetches the shop info or
 * reloads the web page. requestDidSuccess routes each response by its tag: shop info picks web or
 * native mode and may trigger a full product fetch, while the follow and unfollow results adjust
 * the like count. ShopWebViewClient intercepts page links and sets the shared flags isLoadWeidian,
 * isDoubleLogin and accept_url, which display, the back handling and isCanBack read.
 */
package com.jd.jalvadex.shop.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseFragment;
import com.jd.jalvadex.base.BaseWebViewClient;
import com.jd.jalvadex.common.FormatConversionTool;
import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.login.BaseLoginActivity;
import com.jd.jalvadex.member.address.AddressEditActivity;
import com.jd.jalvadex.member.login.LoginActivity;
import com.jd.jalvadex.product.ProductInfo12Activity;
import com.jd.jalvadex.search.entity.SearchResultEntity;
import com.jd.jalvadex.search.entity.ShopSearchItem;
import com.jd.jalvadex.shop.CouponTipActivity;
import com.jd.jalvadex.shop.ShopInfoActivity;
import com.jd.jalvadex.shop.entity.CategoryItem;
import com.jd.jalvadex.shop.entity.Item;
import com.jd.jalvadex.shop.entity.ShopEntity;
import com.jd.jalvadex.shop.entity.ShopHeaderInfo;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.CommonProgressDialog;
import com.jd.jalvadex.view.ConfirmDeleteDialog;
import com.jd.jalvadex.view.EasyNetworkImageView;
import com.jd.jalvadex.view.EasyUserIconworkImageView;
import com.jd.jalvadex.view.JalvaDexWebView;
import com.thirdpart.waterfall.ImageFetcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺Fragment
 */
public class ShopInfoFragment extends BaseFragment {

	/**
	 * Made visible by goCoupon while a logged-in coupon page is open; hidden again by display in
	 * web mode and by the coupon result dialog's confirm button.
	 */
	private View floatView;
	WebView webView;

	private LayoutInflater mInflater;

	DisplayMetrics displayMetrics;

	EasyNetworkImageView net_img_shop_bg;
	TextView tv_like;
	private EasyUserIconworkImageView userPicimg;
	TextView text_shop_name;
	RatingBar rating_bar;
	TextView tv_bar_value;

	ImageView iv_shop_head;


	ListView lv_content;
	ImageButton imageButton;
	Button btn_show_all_products;
	ImageView anchorImageView;

	ImageFetcher mImageFetcher;
	private static final String WEB_JUMP_PREFIX = "http://b.jalvadex.com/itemweb/item";
	private static final String QQ_BUY_JUMP_PREFIX ="http://auction1.jalvadex.com/9109129B00000000040100003C80CDD5";//QQ购买
	/**
	 * Six header backgrounds; refreshUI picks one from the seller id modulo 6.
	 */
	private final int[] drawables = new int[] { R.drawable.shop_bg_0,
			R.drawable.shop_bg_1, R.drawable.shop_bg_2, R.drawable.shop_bg_3,
			R.drawable.shop_bg_4, R.drawable.shop_bg_5 };

	/**
	 * Stays "" unless set by the constructor or the arguments; display refuses an empty id or "0".
	 */
	String mShopId = "";

	ShopHeaderInfo mShopHeaderInfo;
	/**
	 * After refreshUI this is the same list object as mShopData.categoryItem, not a copy, and
	 * MyAdapter reads it.
	 */
	List<CategoryItem> mListData;

	View header = null;
	View footview = null;
	
	
	 /**
	  * The framework recreates fragments through this constructor; onCreateView takes mShopId back
	  * from the arguments.
	  */
	 public ShopInfoFragment()  
	{  
		 
	}
	/**
	 * Keeps the id both in the field and in the arguments, so a fragment rebuilt through the
	 * no-argument constructor still finds it in onCreateView.
	 */
	public ShopInfoFragment(String shopId) {
		mShopId = shopId;
		Bundle args = new Bundle();
		args.putString("shopId", shopId);
		setArguments(args);

	}

	/**
	 * Null until a GetShopInfo response is parsed; the like click does nothing while it is null.
	 */
	ShopEntity mShopData = null;
	
	//微店的URL
	String weidianUrl;


	/**
	 * Set once the list was built from the shopAll fallback; MyAdapter then hides each row's title
	 * and lifts the two-line limit.
	 */
	boolean isGetAll = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept for initView and for MyAdapter, which inflates every row and cell with it.
		mInflater = inflater;
		if (getArguments() != null) {
			mShopId = getArguments().getString("shopId");
		}
		
		
		displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		View v = View.inflate(getActivity(), R.layout.activity_shop_info, null);
		// initView must come before registerListener, because the listeners go on tv_like and
		// btn_show_all_products, which initView looks up; mImageFetcher is only needed later, when
		// the adapter builds cells.
		initData();
		initView(v);
		registerListener();
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The views exist by now, so display can touch webView and floatView.
		display();
	}

	private void initData() {
		// Cells are fetched at 100dp square. The cast means this fragment only works inside
		// ShopInfoActivity.
		mImageFetcher = new ImageFetcher(getActivity(),
				((ShopInfoActivity) getActivity()).dp2Px(100),
				((ShopInfoActivity) getActivity()).dp2Px(100));
	}
	
	private void initView(View v) {

		floatView = v.findViewById(R.id.float_view);
		
		webView = (WebView) v.findViewById(R.id.webView);
		
		webView.setWebViewClient(new ShopWebViewClient(getActivity()));
		webView.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				//返回键响应返回键
				boolean handled = false;
				// Must match isCanBack(). While isLoadWeidian or isDoubleLogin is set, back is not
				// handled here, so the host takes it. On the three coupon pages back is swallowed
				// without navigating. Pages under the store or an activity path only go back when
				// they contain "sale/" or "activity/"; otherwise false is returned. Any other page
				// is reloaded in place rather than popped. Only the key-down acts, not its key-up.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && webView.canGoBack() && !isLoadWeidian && !isDoubleLogin){

					// The current history entry's URL decides how back is handled.
					WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
					WebHistoryItem currentItem = mWebBackForwardList.getCurrentItem();
					String url = currentItem.getUrl();
					

					if (url.startsWith("http://www.jalvadex.com/promote/coupon/pick_coupon.html")
							|| url.startsWith("http://www.jalvadex.com/promote/coupon/weixin_my_award0304V2.html")
						 || url.startsWith("http://www.jalvadex.com/m2/my/quan_list.shtml?couponType=2")) {
						handled = true;
					} else if (url.startsWith(weidianUrl)
									|| url.contains("activity/")) {

						if (url.contains("sale/") || url.contains("activity/")) {
							webView.goBack();
							handled = true;
						}
						
					} else if (url.startsWith("http://wd.jalvadex.com/wxd/h5.html")) {
						// Restores the web title bar with the shop name before stepping back,
						// which reads mShopData.shopInfo.
						handled = true;
						((ShopInfoActivity)getActivity()).setWeixinTitleBarVisible( mShopData.shopInfo.shopName);
						((ShopInfoActivity)getActivity()).setStateBarVisiable(View.VISIBLE);
						webView.goBack();
					} else {
						webView.loadUrl(url);
						handled = true;
					}
				}
				return handled;

			}
		});

		header = mInflater.inflate(R.layout.cell_shop_header, null);

		net_img_shop_bg = (EasyNetworkImageView) header
				.findViewById(R.id.net_img_shop_bg);
		tv_like = (TextView) header.findViewById(R.id.tv_like);

		userPicimg = (EasyUserIconworkImageView) header.findViewById(R.id.iv_shop_head);

		text_shop_name = (TextView) header.findViewById(R.id.text_shop_name);

		rating_bar = (RatingBar) header.findViewById(R.id.rating_bar);
		
		tv_bar_value = (TextView) header.findViewById(R.id.tv_bar_value);
		
		lv_content = (ListView) v.findViewById(R.id.lv_content);
		

		footview = mInflater.inflate(R.layout.cell_shop_view_all, null);

		btn_show_all_products = (Button) footview.findViewById(R.id.btn_show_all_products);
		
		// Header and footer are added here, before refreshUI sets an adapter; on older platform
		// versions adding a header after setAdapter throws.
		lv_content.addHeaderView(header);
		
		lv_content.addFooterView(footview);

		
	}

	private void registerListener() {


		
		tv_like.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps that come before the shop info has loaded are ignored.
				if (mShopData != null) {
					String token = JalvaDexRequest
							.getParamsValueByKey("appToken");
					// Without a token the user is sent to login with request code 1. Nothing
					// follows the shop afterwards, so the user taps again after logging in.
					if (TextUtils.isEmpty(token)) {
						BaseLoginActivity.startLoginActivityForResult(getActivity(), 1,
								"");
					}else{
						pvClick = null;
						pvClick = new PVClick();
						pvClick.setPtag("20381.24.6");
						// type is 0 for an unfollow and 1 for a follow. It is logged before the
						// request, so it records the intent, not the outcome.
						pvClick.setClickParams("shop=" + mShopId + "&type="
								+ (mShopData.isInFav ? "0" : "1"));
						PVClickAgent.onEvent(pvClick);
						
						// Only the request is sent here; the flag, count and icon change in
						// requestDidSuccess, and only when errCode is 0.
						if (mShopData.isInFav) {
							delShop();
						} else {
							addShop();
						}
					}
				}
			}
		});

		btn_show_all_products.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pvClick = null;
				pvClick = new PVClick();
				pvClick.setPtag("20381.24.10");
				pvClick.setClickParams("shop=" + mShopId);
				PVClickAgent.onEvent(pvClick);
				
				((ShopInfoActivity) getActivity()).showSearch(0, "", "",
						mShopId);
			}
		});

	}

	public void display() {
		
		// An empty shopId or "0" only shows a toast and loads nothing.
		if(!TextUtils.isEmpty(mShopId) && !"0".equals(mShopId)){
			
			// weidianUrl is set only by a GetShopInfo response in web mode, so the first call
			// always fetches. Later calls load the shop root after a coupon or search link, load
			// the saved coupon URL after the login prompt, and otherwise reload the current page.
			if(weidianUrl != null && !weidianUrl.equals("")){
				
				floatView.setVisibility(View.GONE);
				if(isLoadWeidian){
					webView.loadUrl(weidianUrl);
				}else if(isDoubleLogin){
					webView.loadUrl(doubleLoginUrl);
				}else {
					webView.reload();
				}
			}else {
				getShopInfo();
			}
    	
		}else {
			Toast.makeText(getActivity(), "传参错误!", Toast.LENGTH_SHORT).show();
		}
		

	}

	private void getShopInfo() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("shopId", mShopId);
		// The tag "GetShopInfo" is what sends the response to the matching branch of
		// requestDidSuccess.
		JalvaDexRequest.get(getActivity(), this, "GetShopInfo",
				"http://app.jalvadex.com/api/shop/info.xhtml", params, this);

		
	}



	private void addShop(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("shopId", mShopId);
		JalvaDexRequest.get(getActivity(), this, "addShop",
				"http://app.jalvadex.com/api/fav/addFavShop.xhtml", params, this);
	}
	
	private void delShop(){
		Map<String, String> params = new HashMap<String, String>();
		// Unlike addShop, the id goes under the key "items".
		params.put("items", mShopId);
		JalvaDexRequest.get(getActivity(), this, "delShop",
				"http://app.jalvadex.com/api/fav/delFavShops.xhtml", params, this);
	}
	
	/**
	 * 无微店，获取全部的商品,
	 */
	private void getAllProduct() {
		// Asks for page 1 with 10 products and an empty category, so at most ten products fill the
		// fallback list.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("cid", "");
		map.put("shopId", mShopId);
		map.put("pageIndex", "1");
		map.put("pageSize", "10");
		map.put("otype","24");
		JalvaDexRequest.get(getActivity(), ShopInfoFragment.this, "shopAll",
				"http://app.jalvadex.com/api/shop/productList.xhtml", map,
				ShopInfoFragment.this, true);

	}

	@Override
	public void requestDidSuccess(String requestTag, JSONObject response) {
		super.requestDidSuccess(requestTag, response);

		if (requestTag.equals("GetShopInfo")) {
			try {
				JSONObject jsonObject = response.getJSONObject("data");
				// Parse errors from here down end in the catch, and the screen stays as it was.
				mShopData = ShopEntity.createEntityFromJson(jsonObject,
						ShopEntity.class);
				
				 // A non-empty web URL switches to web mode: the URL is saved for display, back
				 // handling and the coupon dialog, and the host shows the web title bar with
				 // sliding turned off.
				 if(mShopData.weidianUrl != null && !mShopData.weidianUrl.equals("")){

					weidianUrl = mShopData.weidianUrl;
					
					//统计无店铺参数
					webView.setVisibility(View.VISIBLE);
					
					String url = mShopData.weidianUrl;
					pvClick = null;
					pvClick = new PVClick();
					pvClick.setPageURL("app.jalvadex.com/weiShop.htm");
					pvClick.setPageParams("launchType="+launchType+"&shop=" + mShopId + "&inURL=" + url);
					PVClickAgent.onPageLoad(pvClick);

					webView.setVisibility(View.VISIBLE);
					Log.d("微店URL", url);
					webView.loadUrl(url);
					
					// The response can arrive after the fragment has left its activity, so host
					// calls are skipped then.
					if(getActivity() != null){
						((ShopInfoActivity)getActivity()).setWeixinTitleBarVisible( mShopData.shopInfo.shopName);
						((ShopInfoActivity)getActivity()).setTitleBarVisible();
						((ShopInfoActivity)getActivity()).getSlidingMenu().setSlidingEnabled(false);
					}
					
				}else {
					
					pvClick = null;
					pvClick = new PVClick();
					pvClick.setPageURL("app.jalvadex.com/shop.htm");
					pvClick.setPageParams("launchType="+launchType+"&shop=" + mShopId);
					PVClickAgent.onPageLoad(pvClick);
					
					if(getActivity() != null){
						
						((ShopInfoActivity)getActivity()).setTitleBarVisible();
						((ShopInfoActivity)getActivity()).getSlidingMenu().setSlidingEnabled(true);
					}
					
					// Native mode: the web view is hidden, and refreshUI fills the header and the
					// category list.
					webView.setVisibility(View.GONE);
					refreshUI();
					
					// A shop with no categories falls back to a plain product fetch, whose result
					// arrives as "shopAll".
					if (mShopData != null
							&& (mShopData.categoryItem == null || mShopData.categoryItem
									.size() <= 0)) {
						getAllProduct();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		else if ("addShop".equals(requestTag)) {
			try {
				int errCode = response.getInt("errCode");
				if (errCode == 0) {
					// Example: likeCount 12 becomes 13 and the icon switches to the selected hand.
					mShopData.isInFav = true;
					mShopData.likeCount++;
					refreshLike();
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "关注成功!",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					if (getActivity() != null) {
						Toast.makeText(getActivity(),
								response.getString("msg"),
								Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if ("delShop".equals(requestTag)) {
			try {
				int errCode = response.getInt("errCode");
				if (errCode == 0) {
					mShopData.isInFav = false;
					// Mirrors the follow branch, so 13 goes back to 12.
					mShopData.likeCount--;
					refreshLike();
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "成功取消!",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					if (getActivity() != null) {
						Toast.makeText(getActivity(),
								response.getString("msg"),
								Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if ("shopAll".equals(requestTag)) {
			try {
				int errCode = response.getInt("errCode");
				if (errCode == 0) {
					// The products are wrapped in a single unnamed CategoryItem that replaces
					// categoryItem. An empty or missing list changes nothing.
					List<ShopSearchItem> l = SearchResultEntity
							.getListByReflect(response.getJSONObject("data"),
									"items", ShopSearchItem.class);

					if (l != null && l.size() > 0) {

						mShopData.categoryItem = new ArrayList<CategoryItem>();
						CategoryItem item = new CategoryItem();
						item.item = new ArrayList<Item>();
						for (ShopSearchItem s : l) {
							Item it = new Item();
							it.image = s.picurl;
							it.itemId = s.itemid;
							it.price = s.price;
							it.num = s.soldnum;
							it.title = s.title;
							item.item.add(it);
						}
						mShopData.categoryItem.add(item);
						isGetAll = true;
						refreshUI();
					}
				}
			} catch (Exception e) {
				// Catches any exception, including a null mShopData, and only prints it.
				e.printStackTrace();
			}

		}
	}

	@Override
	public void requestDidFailed(String requestTag, Throwable t, int errorNo, String strMsg) {
		super.requestDidFailed(requestTag, t, errorNo, strMsg);
	}

	/**
	 * isLoadWeidian is set by couponResult and by goWeiShop's search links, and isDoubleLogin by
	 * the login prompt in goCoupon. Both are cleared when the next link is intercepted, and while
	 * either is set, back is left to the host.
	 */
	boolean isLoadWeidian = false;
	boolean isDoubleLogin = false;
	String doubleLoginUrl;
	/**
	 * true means the fragment took back itself and the caller should not act on it. The call also
	 * navigates (goBack or loadUrl), so calling it just to ask has effects.
	 */
	public boolean isCanBack() {

		boolean result = false;
		if (webView.canGoBack() && !isLoadWeidian && !isDoubleLogin){
			WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
			
			WebHistoryItem currentItem = mWebBackForwardList.getCurrentItem();

			String url = currentItem.getUrl();

			if (url.startsWith("http://www.jalvadex.com/promote/coupon/pick_coupon.html")
					|| url.startsWith("http://www.jalvadex.com/promote/coupon/weixin_my_award0304V2.html")
				 || url.startsWith("http://www.jalvadex.com/m2/my/quan_list.shtml?couponType=2")) {
				result = true;
			} else if (url.startsWith(weidianUrl)
							|| url.contains("activity/")) {


				if (url.contains("sale/") || url.contains("activity/")) {
					webView.goBack();
					result = true;
				}
				
			} else if (url.startsWith("http://wd.jalvadex.com/wxd/h5.html")) {
				result = true;
				((ShopInfoActivity)getActivity()).setWeixinTitleBarVisible( mShopData.shopInfo.shopName);
				((ShopInfoActivity)getActivity()).setStateBarVisiable(View.VISIBLE);
				
				webView.goBack();
			} else {
				webView.loadUrl(url);
				result = true;
			}
		}

		return result;
	}
	
	private void refreshUI() {

		if(mShopData == null || mShopData.shopInfo == null){
			return;
		}
		JalvaDexLog.i("msg", "refresh ui 2");
		mShopHeaderInfo = mShopData.shopInfo;
		text_shop_name.setText(mShopHeaderInfo.shopName);
		
		// sellerUin must parse as a long. Example: 1234567 % 6 = 1, giving shop_bg_1; a
		// non-negative id always lands in 0 to 5.
		int index = (int) (Long.parseLong(mShopHeaderInfo.sellerUin) % 6);
		
		net_img_shop_bg.setBackgroundResource(drawables[index]);

		userPicimg.startLoad(
				mShopHeaderInfo.logo, R.drawable.user_icon_default,
						R.drawable.user_icon_default);

		// totalEval is on a ten-point scale, so 47 becomes a rating of 4.7.
		float rate = mShopHeaderInfo.totalEval / 10.0F;
		rating_bar.setRating(rate);
		if(getActivity() != null){
			tv_bar_value.setText(((ShopInfoActivity)getActivity()).formatFloat(rate));
		}
		
		mListData = mShopData.categoryItem;

		// Empty categories are gathered first and removed after the loop, because removing while
		// iterating with for-each throws ConcurrentModificationException. The removal also changes
		// mShopData.categoryItem, since it is the same list.
		List<CategoryItem> removeList = new ArrayList<CategoryItem>();
		for (CategoryItem c : mListData) {
			if (c.item == null || c.item.size() == 0) {
				removeList.add(c);
			}
		}
		mListData.removeAll(removeList);
		
		// A new adapter on every refresh resets the list.
		lv_content.setAdapter(new MyAdapter());

		refreshLike();
	}

	private void refreshLike() {
		
		
		// getResources below needs the fragment attached, hence the isAdded checks around the icon
		// changes.
		tv_like.setText(String.valueOf(mShopData.likeCount));
		if (mShopData != null && mShopData.isInFav) {
			if(isAdded()){
				tv_like.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.hand_fav_select),
							null, null);
			}

		} else {
			
			if(isAdded()){
				tv_like.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.hand_fav_no_select),
						null, null);
			}
		}
	}

	
	
	

	
	/**
	 * Returns null until the shop info has loaded.
	 */
	public ShopEntity getShopData() {
        return mShopData;
    }

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any result, such as coming back from login or a product page, makes later page-load
		// stats report launchType=back.
		launchType = "back";
		
	}
	
	/**
	 * Overrides the link hooks of BaseWebViewClient, and its shouldOverrideUrlLoading decides
	 * whether accept_url is loaded.
	 */
	class ShopWebViewClient extends BaseWebViewClient {
		/**
		 * Cleared each time a link is intercepted; a hook can set it during the super call, and
		 * shouldOverrideUrlLoading then loads it.
		 */
		String accept_url = null;
		

		public ShopWebViewClient(Context ctx) {
			super(ctx);
		}

		@Override
		protected boolean couponSuccess(String url) {
			accept_url=url;
			return false;
		}


		@Override
		protected boolean couponResult(String url) {
			// After a coupon result, back goes to the host and display reloads the shop root.
			isLoadWeidian = true;
			
			HashMap<String, String> param = new HashMap<String, String>();
			
			// Turns the query string into a map. For example, "a=1&b=&c" gives {a=1, b=, c=}.
			String s = url.substring(url.indexOf("?")+1,url.length());
			
			String[] split = s.split("&");
			for (String string : split) {
				String[] strs = string.split("=");
				// A value that contains '=' keeps only its first part, so "k=x=y" gives k=x.
				param.put(strs[0], strs.length > 1 ? strs[1] : "");
			}

			if(param.keySet().contains("isRepeatPick")) {
				ConfirmDeleteDialog dialog ;
				// "0" means the pick failed; any other value means the coupon was already taken.
				// Confirming either dialog hides floatView and returns to the shop root.
				if("0".equals(param.get("isRepeatPick"))) {
					dialog = new ConfirmDeleteDialog(
							getActivity(),"优惠券领取失败，请稍后再试！","知道了",null,false);
						
					} else {
						dialog = new ConfirmDeleteDialog(
								getActivity(),"您已经领过该优惠券啦 ，快去使用吧！","知道了",null,false);
					}
					
					
				
				
				View.OnClickListener confirmListener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						floatView.setVisibility(View.GONE);
						webView.loadUrl(weidianUrl);
					}
				};
				dialog.setConfirmListener(confirmListener);
				dialog.show();
				
				return false;
			}
			
			// Without an amount the hook returns true and opens nothing. Otherwise the whole map
			// goes to CouponTipActivity; a HashMap is Serializable, so it fits in the extra.
			if(param.get("amount") == null){
				return true;
			}
			
			Intent intent = new Intent(getActivity(),CouponTipActivity.class);
			intent.putExtra("param", param);
			startActivity(intent);
			return false;
		}
		
		@Override
		protected boolean goLogin(String url) {
			// Opens login and keeps the link for shouldOverrideUrlLoading to load.
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
			
			accept_url=url;
			return false;
		}

		@Override
		protected boolean goCoupon(final String url) {
			// A logged-out user gets a prompt. Its confirm button remembers this link in
			// doubleLoginUrl and sets isDoubleLogin, so a later display loads it again after
			// login.
			String appToken = JalvaDexRequest.getParamsValueByKey("appToken");
			if(TextUtils.isEmpty(appToken)){
				//显示登录提示框
				final ConfirmDeleteDialog dialog = new ConfirmDeleteDialog(
						getActivity(),"您还没有登录\n请登录后再来领取优惠卷","去登录","逛逛再说",false);
				
				View.OnClickListener confirmListener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						isDoubleLogin = true;
						doubleLoginUrl = url;
						Intent intent = new Intent(getActivity(), LoginActivity.class);
						startActivity(intent);
						dialog.dismiss();
					}
				};
				dialog.setConfirmListener(confirmListener);
				dialog.show();
				
				return false;
			}
			// Logged in: the overlay is shown and the session cookies are copied to the web view
			// for the link's domain. The cast requires the layout's webView to be a
			// JalvaDexWebView.
			floatView.setVisibility(View.VISIBLE);
			((JalvaDexWebView)webView).synCookies(getActivity(), url, ".jalvadex.com");
			accept_url=url;
			return false;
		}


		@Override
		protected boolean goWeiShop(String url,String shopCode) {
			
			// Sale links stay in the web view; search links open the native search; any other shop
			// link opens a new ShopInfoActivity for shopCode.
			if(url.contains("sale/")){//跳入活动
				accept_url=url;
			}else if(url.contains("searchlist/") || url.contains("globalsearch")){
				
				isLoadWeidian = true;
				
				// 11 is the length of "categoryid=". Example: "categoryid=123&x=1" leaves
				// "123&x=1", and the split gives "123".
				String substring = url.substring(url.indexOf("categoryid=")+11,url.length());
				String[] split = substring.split("&");
				String categoryId = split[0];
				if(AddressEditActivity.isNum(categoryId)){
					((ShopInfoActivity)getActivity()).showSearch(0, "", categoryId, shopCode);
				}else {
					((ShopInfoActivity)getActivity()).showSearch(0, "", "", shopCode);
				}
			    
			} else {
				Intent intent = new Intent(getActivity(), ShopInfoActivity.class);
				intent.putExtra("shopId",shopCode);
				getActivity().startActivity(intent);
			}
			return false;
		}

		@Override
		protected boolean goProductInfo(String url,String itemCode) {
			
			// Group-buy links return false without opening the native page.
			if(url.contains("tuanflag=1")){
				return false;
			}
			
			// A finishing activity cannot start the product page, so false is returned then.
			if(getActivity() != null && !getActivity().isFinishing()){
				Intent intent = new Intent(getActivity(), ProductInfo12Activity.class);
				intent.putExtra("itemCode",itemCode);
				startActivityForResult(intent, 1);
				return true;
			}
			
			
			return false;
		}

		/**
		 * Switches the host to the web title bar and hides its state bar before the link is
		 * loaded.
		 */
		@Override
		protected boolean download(String url) {
			((ShopInfoActivity)getActivity()).setWeixinTitleBarVisible("拍拍微店");
			((ShopInfoActivity)getActivity()).setStateBarVisiable(View.INVISIBLE);
			
			accept_url=url;
			return false;
		}

		@Override
		protected boolean startDownload(String url) {

			//下载
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			context.startActivity(intent);
			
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
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// The flags are reset first, so each new link clears the back and reload state from
			// the last one.
			isLoadWeidian = false;
			isDoubleLogin = false;
			accept_url = null;
			Log.d("HHHHHHH", url);
			boolean result ;
			// Links under the auction prefix keep the base class's result. For every other link
			// the base result is dropped and true is returned, so the WebView does not load it;
			// only accept_url, if set, is loaded.
			if (url.startsWith("http://auction1.jalvadex.com/")) {
				result = super.shouldOverrideUrlLoading(view, url);
			} else {
				
				super.shouldOverrideUrlLoading(view, url);
				
				// No hook accepted the link, so it is logged as an activity click instead.
				if(TextUtils.isEmpty(accept_url)){
					//统计分享活动
					pvClick = null;
					pvClick = new PVClick();
					pvClick.setPtag("20381.47.1");
					pvClick.setClickParams("shop=" + mShopId + "&activityURL=" + url);
					PVClickAgent.onEvent(pvClick);
				}else {
					webView.loadUrl(accept_url);
				}
				
				//统计无店铺参数
				pvClick = null;
				pvClick = new PVClick();
				pvClick.setPageURL("app.jalvadex.com/weiShop.htm");
				pvClick.setPageParams("shop=" + mShopId + "&inURL=" + url);
				PVClickAgent.onPageLoad(pvClick);
				
				result = true;
			}
			return result;

		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Shows the error description in a confirm dialog from the host.
			CommonProgressDialog.showConfirmDialog(((ShopInfoActivity)getActivity()), description);
		}
		
	}

	/**
	 * One row per category, with two product cells on each line.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Counts mListData, so a missing list gives an empty list view.
			return mListData == null ? 0 : mListData.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// convertView is ignored and each row is built fresh. Cells are appended to
			// ll_content, so reusing a row would stack old cells under new ones.
			View v = mInflater.inflate(R.layout.cell_shop_info_item, null);

			TextView tv_category_name = (TextView) v
					.findViewById(R.id.tv_category_name);
			TextView tv_more = (TextView) v.findViewById(R.id.tv_more);
			LinearLayout ll_content = (LinearLayout) v
					.findViewById(R.id.ll_content);
			
			// The fallback category has no name, so its title bar and separator are hidden.
			if(isGetAll){
				v.findViewById(R.id.v_sperate).setVisibility(View.GONE);
				v.findViewById(R.id.rl_title).setVisibility(View.GONE);
			}
			
			CategoryItem c = mListData.get(i);
			tv_category_name.setText(c.categoryName);
			int childCount = c.item == null ? 0 : c.item.size();
			// Lines are childCount / 2 rounded up: 5 items give 3 lines. Without isGetAll they are
			// capped at 2, so only 4 of the 5 are shown.
			int column = childCount % 2 == 0 ? (childCount / 2)
					: (childCount / 2) + 1;
			
			if(column > 2 && !isGetAll)
			{
				column = 2;
			}

			// Left and right cells share the line equally with a 5dp gap between them. Lines use
			// 20dp side margins, and the last one adds a 20dp bottom margin.
			LinearLayout.LayoutParams left = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			left.weight = 1;
			left.rightMargin = ((ShopInfoActivity)getActivity()).dp2Px(5);

			LinearLayout.LayoutParams right = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			right.weight = 1;
			right.leftMargin = ((ShopInfoActivity)getActivity()).dp2Px(5);

			LinearLayout.LayoutParams linear = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			linear.weight = 1;
			linear.topMargin =((ShopInfoActivity)getActivity()).dp2Px(20);
			linear.leftMargin =((ShopInfoActivity)getActivity()).dp2Px(20);
			linear.rightMargin =((ShopInfoActivity)getActivity()).dp2Px(20);

			

			LinearLayout.LayoutParams linear2 = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			linear2.weight = 1;
			linear2.topMargin =((ShopInfoActivity)getActivity()).dp2Px(10);
			linear2.leftMargin =((ShopInfoActivity)getActivity()).dp2Px(20);
			linear2.bottomMargin =((ShopInfoActivity)getActivity()).dp2Px(20);
			linear2.rightMargin =((ShopInfoActivity)getActivity()).dp2Px(20);

			for (int j = 0; j < column; j++) {
				View view1 = getChildView(c.categoryName, c.item.get(j * 2));
				View view2 = null;
				if ((j * 2 + 1) < childCount) {
					view2 = getChildView(c.categoryName,
							c.item.get((j * 2 + 1)));
				} else {
					view2 = new LinearLayout(getActivity());
				}

				LinearLayout ll = new LinearLayout(getActivity());
				ll.setOrientation(LinearLayout.HORIZONTAL);

				ll.addView(view1, left);
				ll.addView(view2, right);

				if (j == column-1) {
					ll_content.addView(ll, linear2);
				} else {
					ll_content.addView(ll, linear);
				}
			}

			// The category rides on the tag, so the listener reads the row it was set on.
			tv_more.setTag(c);
			tv_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					CategoryItem c = (CategoryItem) view.getTag();
					pvClick = null;
					pvClick = new PVClick();
					pvClick.setPtag("20381.24.8");
					pvClick.setClickParams("shop=" + mShopId + "&cate1Name="
							+ c.categoryName);
					PVClickAgent.onEvent(pvClick);
					
					((ShopInfoActivity) getActivity()).showSearch(0, "",
							"" + c.categoryId, mShopId);
				}
			});
			return v;
		}

		/**
		 * Builds one product cell. The price is cast to int before it is formatted, which drops
		 * any fraction.
		 */
		public View getChildView(final String categoryName, Item item) {
			View v = mInflater.inflate(R.layout.cell_shop_info_item_child, null);
			ImageView img = (ImageView) v.findViewById(R.id.net_img_product);
			TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
			TextView tv_price = (TextView) v.findViewById(R.id.tv_price);
			
			mImageFetcher.loadImage(item.image, img, true);
			tv_name.setText(item.title);
			tv_price.setText("¥"
					+ FormatConversionTool
							.jalvadexPriceFormat((int) item.price));

			// The tapped item is read back from the tag. The product page is opened with request
			// code 1, so onActivityResult later marks launchType as back.
			v.setTag(item);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Item item = (Item) view.getTag();
					
					pvClick = null;
					pvClick = new PVClick();
					pvClick.setPtag("20381.24.9");
					pvClick.setClickParams("shop=" + mShopId + "&cate1Name="
							+ categoryName + "&sku=" + item.itemId);
					PVClickAgent.onEvent(pvClick);
					
					Intent intent = new Intent();
					intent.putExtra("itemCode", item.itemId);
					intent.setClass(getActivity(), ProductInfo12Activity.class);
					startActivityForResult(intent, 1);

				}
			});
			
			return v;
		}
	}

}
