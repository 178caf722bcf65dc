/*
 * Shows a product search inside a shop, or across all products when no shop id is set, as a paged
 * pull-to-load list that can be drawn as a two-column grid or a single-column list. Sort-tab
 * clicks and keyword searches reset paging and send a request. The fragment itself receives the
 * reply in requestDidSuccess, which appends or replaces rows in the shared list_data and refreshes
 * whichever adapter is active. Both adapters read list_data directly. The host activity must be a
 * ShopInfoActivity or a ShopSearchActivity, because the current search text is read from it by
 * casting.
 */
package com.jd.jalvadex.shop.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.drarito.framework.base.text.StringUtil;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseFragment;
import com.jd.jalvadex.common.FormatConversionTool;
import com.jd.jalvadex.core.util.BitmapTool;
import com.jd.jalvadex.product.ProductInfo12Activity;
import com.jd.jalvadex.search.entity.RecommendItem;
import com.jd.jalvadex.search.entity.SearchResultEntity;
import com.jd.jalvadex.search.entity.ShopSearchItem;
import com.jd.jalvadex.shop.ShopInfoActivity;
import com.jd.jalvadex.shop.ShopSearchActivity;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.ScaleImageView;
import com.thirdpart.pulltorefresh.PullToRefreshBase;
import com.thirdpart.pulltorefresh.PullToRefreshListView;
import com.thirdpart.waterfall.ImageCache;
import com.thirdpart.waterfall.ImageFetcher;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own refresh listener, click listener for the sort buttons, and (through
 * JalvaDexRequest) receiver for every network reply, which is dispatched by the request tag
 * "list", "shop" or "RecommendItem".
 */
public class ShopSearchFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2, View.OnClickListener {
	RadioGroup rg_tab;
	RadioButton rb_sales_num;
	RadioButton rb_price;
	RadioButton rb_hot;
	RadioButton rb_credit;
	RelativeLayout rl_null;
	LinearLayout ll_tab;
	PullToRefreshListView lv_list;
	/**
	 * Both adapters exist for the whole life of the fragment and read the same list_data.
	 * changeView picks the one attached to the list.
	 */
	MyAdapter mListAdapter;
	MyGridAdapter mGridAdapter;
	/**
	 * Holds SearchResultEntity rows for keyword and shop searches and RecommendItem rows for
	 * recommendations. Shop results are converted to SearchResultEntity before they are stored, so
	 * each adapter has only these two types to handle.
	 */
	List<Object> list_data;
	private Drawable priceAscDrawable;
	private Drawable priceDescDrawable;
	private ImageFetcher mImageFetcher;
	private View layoutNoResult;

	/**
	 * Sort codes sent to the server as the "os" or "otype" parameter. Each sort tab has an
	 * ascending and a descending code.
	 */
	private final int ORDER_NEW_ASC = 6;
	private final int ORDER_NEW_DESC = 7;
	private final int ORDER_PRICE_ASC = 8;
	private final int ORDER_PRICE_DESC = 9;
	private final int ORDER_SALE_NUM_ASC = 18;
	private final int ORDER_SALE_NUM_DESC = 19;
	private final int ORDER_HOT_ASC = 20;
	private final int ORDER_HOT_DESC = 21;

	/**
	 * One-based number of the next page to request. It is reset to 1 for a new search or sort and
	 * advanced only after a successful "list" or "shop" reply.
	 */
	int mIndex = 1;
	int mPageSize = 20;

	/**
	 * Total match count reported by the server. A value of 0 disables further paging.
	 */
	long totalNum = 0;

	/**
	 * When the fragment is constructed with 2 here, the first shop request is skipped and the
	 * value is set back to 0, so only later requests go out.
	 */
	int mTemp = 0;

	String mKey = "";
	String mCid = "";
	String mShopId = "";

	/**
	 * Sort code of the current results. It starts at -1, which matches no code, so the first
	 * onChanged always sends a request.
	 */
	int mType = -1;

	boolean isNewAsc = true;
	boolean isPriceAsc = false;
	boolean isSaleNumAsc = true;
	boolean isHotAsc = true;

	/**
	 * Starts true so that it matches the grid adapter that display attaches.
	 */
	boolean isGridModel = true;

	/**
	 * Fragments recreated by the system use the no-argument constructor, which leaves these fields
	 * at their defaults: empty key, category and shop id, and mTemp 0.
	 */
	public ShopSearchFragment(int temp, String key, String cid, String shopId) {
		mTemp = temp;
		mKey = key;
		mCid = cid;
		mShopId = shopId;
	}

	public ShopSearchFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initData must run before initView and registerListener, because it creates the adapters
		// and drawables that later steps use. The request is not sent here but in
		// onActivityCreated, because that path casts getActivity().
		View view = View.inflate(getActivity(),
				R.layout.shop_detail_search_list, null);
		initData();
		initView(view);
		registerListener();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		display();
		// Records the page view. The parameters include the inherited launchType, which
		// onActivityResult sets to "back" after returning from a product page.
		pvClick = null;
		pvClick = new PVClick();
		pvClick.setPageURL("api.example/shopSearchResult.htm");
		pvClick.setPageParams("launchType=" + launchType + "&shop=" + mShopId
				+ "&keyword=" + mKey);
		PVClickAgent.onPageLoad(pvClick);
	}

	private void initData() {
		list_data = new LinkedList<Object>();
		mListAdapter = new MyAdapter();
		mGridAdapter = new MyGridAdapter();
		// A single fetcher with a shared disk cache serves the images for both adapters.
		mImageFetcher = new ImageFetcher(getActivity(), 240);
		mImageFetcher.setLoadingImage(R.drawable.img_default_9);
		mImageFetcher.setImageCache(new ImageCache(getActivity(),
				"com.jd.jalvadex"));
		priceAscDrawable = getResources()
				.getDrawable(R.drawable.radio_price_desc);
		priceDescDrawable = getResources().getDrawable(
				R.drawable.radio_price_asc);
	}

	private void initView(View view) {
		ll_tab = (LinearLayout) view.findViewById(R.id.ll_tab);
		rg_tab = (RadioGroup) view.findViewById(R.id.rg_tab);
		rb_sales_num = (RadioButton) view.findViewById(R.id.rb_sales_num);
		rb_price = (RadioButton) view.findViewById(R.id.rb_price);
		rb_hot = (RadioButton) view.findViewById(R.id.rb_hot);
		rb_credit = (RadioButton) view.findViewById(R.id.rb_new);
		layoutNoResult = view.findViewById(R.id.layout_no_result);
		lv_list = (PullToRefreshListView) view.findViewById(R.id.lv_list);
		// Only pull-up is enabled, and it loads the next page. onPullDownToRefresh is left empty.
		lv_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		rl_null = (RelativeLayout) view.findViewById(R.id.rl_null);
		rg_tab.setVisibility(View.GONE);
	}

	private void registerListener() {
		rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
			}
		});
		rb_sales_num.setOnClickListener(this);
		rb_price.setOnClickListener(this);
		rb_hot.setOnClickListener(this);
		rb_credit.setOnClickListener(this);
		lv_list.setOnRefreshListener(this);
	}

	// 设置显示 设置默认选中销量排序
	private void display() {
		// Checks the sales tab and runs onChanged for it. The result is a request for sort code
		// 19: isSaleNumAsc starts true, and mType is -1.
		lv_list.getRefreshableView().setAdapter(mGridAdapter);
		rb_sales_num.setChecked(true);
		onChanged(R.id.rb_sales_num);
	}

	/**
	 * Ignores an empty key. Unlike keySearch, it does not turn pull-to-load back on, so the mode
	 * stays DISABLED if the earlier results reached their end.
	 */
	public void search(String key) {
		if (!StringUtil.isEmpty(key)) {
			mIndex = 1;
			totalNum = 0;
			if (TextUtils.isEmpty(mShopId)) {
				requestData(mType, key);
			} else {
				requestShopData(mType, key);
			}
		}
	}

	/**
	 * Builds the query for a search across all products. The key is URL-encoded as UTF-8. If
	 * encoding threw, the "k" entry would be missing. Only the first page passes true as the last
	 * request argument.
	 */
	private void requestData(int type, String key) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			map.put("k", URLEncoder.encode(key, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		map.put("pn", "" + mIndex);
		map.put("ps", "" + mPageSize);
		map.put("os", "" + type);
		boolean isShow = false;
		if (mIndex == 1) {
			isShow = true;
		}
		JalvaDexRequest.get(getActivity(), this, "list",
				"http://api.example/api/s/list.xhtml", map, this, isShow);
	}

	/**
	 * Same paging scheme as requestData, but with the shop's parameter names, plus the category
	 * and shop id. The reply arrives with the "shop" tag.
	 */
	private void requestShopData(int type, String key) {
		if (mTemp == 2) {
			mTemp = 0;
		} else {
			Map<String, String> map = new HashMap<String, String>();
			try {
				map.put("key", URLEncoder.encode(key, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			map.put("cid", mCid);
			map.put("shopId", mShopId);
			map.put("pageIndex", "" + mIndex);
			map.put("pageSize", "" + mPageSize);
			map.put("otype", "" + type);
			boolean isShow = false;
			if (mIndex == 1) {
				isShow = true;
			}
			JalvaDexRequest.get(getActivity(), this, "shop",
					"http://api.example/api/shop/productList.xhtml", map, this, isShow);
		}
	}

	/**
	 * Asks for recommendations with fixed page-size parameters. The reply replaces list_data and
	 * then disables further paging.
	 */
	private void requestRecommendItems() {
		Map<String, String> params = new HashMap<>();
		params.put("pageSize", "100");
		params.put("pageSize2", "10");
		JalvaDexRequest.get(getActivity(), this, "RecommendItem",
				"http://api.example/api/discover/recommendItems.xhtml", params,
				this, true);
	}

	/**
	 * Resets paging and pull mode and then searches with the current sort. It does not check for
	 * an empty key.
	 */
	public void keySearch(String key){
		mIndex = 1;
		totalNum = 0;
		lv_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		if (TextUtils.isEmpty(mShopId)) {
			requestData(mType, key);
		} else {
			requestShopData(mType, key);
		}
	}

	/**
	 * Works out the sort code from the clicked tab and that tab's direction flag, resets the other
	 * tabs' arrows and flags, and logs the click. The keyword comes from the host activity, and
	 * any other host type fails the cast.
	 */
	private void onChanged(int checkedId) {
		pvClick = null;
		pvClick = new PVClick();
		pvClick.setPtag("20381.25.3");
		FragmentActivity fg = getActivity();
		String keyword;
		if (fg instanceof ShopInfoActivity) {
			keyword = ((ShopInfoActivity) fg).getSearchTxt();
		} else {
			keyword = ((ShopSearchActivity) fg).getSearchTxt();
		}
		// Default for a checkedId that matches no case. With it, mType is unchanged after the
		// first sort, so no request is sent.
		int type = ORDER_SALE_NUM_DESC;
		switch (checkedId) {
		case R.id.rb_sales_num:
			pvClick.setClickParams("shop=" + mShopId + "&sortType=sales");
			rb_price.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					null);
			rb_credit.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					null);
			rb_hot.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					null);
			isNewAsc = true;
			isPriceAsc = false;
			isHotAsc = true;
			// Example: the first call finds isSaleNumAsc true, sends 19 and flips the flag to
			// false. The next sales click sends 18 and flips it back.
			if (isSaleNumAsc) {
				type = ORDER_SALE_NUM_DESC;
				rb_sales_num.setCompoundDrawablesWithIntrinsicBounds(null,
						null, priceAscDrawable, null);
			} else {
				type = ORDER_SALE_NUM_ASC;
				rb_sales_num.setCompoundDrawablesWithIntrinsicBounds(null,
						null, priceDescDrawable, null);
			}
			isSaleNumAsc = !isSaleNumAsc;
			break;
		case R.id.rb_price:
			pvClick.setClickParams("shop=" + mShopId + "&sortType=price");
			rb_credit.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					null);
			rb_hot.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					null);
			rb_sales_num.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
			isNewAsc = true;
			isSaleNumAsc = true;
			isHotAsc = true;
			// isPriceAsc starts false, so the first price click sends 8 and later clicks alternate
			// with 9. Other tabs reset the flag, so a return to price begins at 8 again.
			if (isPriceAsc) {
				type = ORDER_PRICE_DESC;
				rb_price.setCompoundDrawablesWithIntrinsicBounds(null, null,
						priceAscDrawable, null);
			} else {
				type = ORDER_PRICE_ASC;
				rb_price.setCompoundDrawablesWithIntrinsicBounds(null, null,
						priceDescDrawable, null);
			}
			isPriceAsc = !isPriceAsc;
			break;
		case R.id.rb_hot:
			pvClick.setClickParams("shop=" + mShopId + "&sortType=hot");
			rb_price.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					null);
			rb_credit.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					null);
			rb_sales_num.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
			isNewAsc = true;
			isPriceAsc = false;
			isSaleNumAsc = true;
			// The flag is not flipped in this branch. Example: two hot clicks in a row both give
			// 21, so the second click sends nothing.
			if (isHotAsc) {
				type = ORDER_HOT_DESC;
				rb_hot.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
						null);
			} else {
				type = ORDER_HOT_ASC;
				rb_hot.setCompoundDrawablesWithIntrinsicBounds(null, null,
						priceDescDrawable, null);
			}
			break;
		case R.id.rb_new:
			pvClick.setClickParams("shop=" + mShopId + "&sortType=new");
			rb_price.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					null);
			rb_hot.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					null);
			rb_sales_num.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
			isPriceAsc = false;
			isSaleNumAsc = true;
			isHotAsc = true;
			// Like the hot tab, this branch leaves its own flag unchanged. While the new tab stays
			// selected, repeat clicks give code 7 each time.
			if (isNewAsc) {
				type = ORDER_NEW_DESC;
				rb_credit.setCompoundDrawablesWithIntrinsicBounds(null, null,
						null, null);
			} else {
				type = ORDER_NEW_ASC;
				rb_credit.setCompoundDrawablesWithIntrinsicBounds(null, null,
						priceDescDrawable, null);
			}
			break;
		}
		PVClickAgent.onEvent(pvClick);
		// A request goes out only when the chosen order differs from the current one. A click that
		// yields the current order sends nothing. Paging and the list stay as they are.
		if (type != mType) {
			mType = type;
			mIndex = 1;
			totalNum = 0;
			lv_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			if (TextUtils.isEmpty(mShopId)) {
				requestData(type, keyword);
			} else {
				requestShopData(type, keyword);
			}
		}
	}

	@Override
	public void onClick(View v) {
		onChanged(v.getId());
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
	}

	/**
	 * Loads the next page using the current mIndex and sort. mIndex was advanced by the last
	 * successful reply.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		FragmentActivity fg = getActivity();
		String keyword;
		if (fg instanceof ShopInfoActivity) {
			keyword = ((ShopInfoActivity) fg).getSearchTxt();
		} else {
			keyword = ((ShopSearchActivity) fg).getSearchTxt();
		}
		if (TextUtils.isEmpty(mShopId)) {
			requestData(mType, keyword);
		} else {
			requestShopData(mType, keyword);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * A null activity means the fragment has detached, and the reply is then dropped. Any errCode
	 * other than "0" hides the sort tabs and only ends the refresh spinner, so the list keeps its
	 * rows.
	 */
	@Override
	public void requestDidSuccess(String tag, JSONObject result) {
		super.requestDidSuccess(tag, result);
		FragmentActivity fg = getActivity();
		if (fg != null) {
			if (!(fg instanceof ShopInfoActivity)) {
				((ShopSearchActivity) fg).setEditTextFocus();
			}
			String s = result.optString("errCode");
			if (!"0".equals(s)) {
				rg_tab.setVisibility(View.GONE);
				lv_list.onRefreshComplete();
			} else {
				rg_tab.setVisibility(View.VISIBLE);
				if (tag.equals("list")) {// 普通搜索
					try {
						// A missing "data" or "totalNum" throws into the catch below. That skips
						// the append and the mIndex advance, but the UI updates after the try
						// still run.
						totalNum = result.getJSONObject("data").getLong(
								"totalNum");
						List<SearchResultEntity> list = SearchResultEntity
								.getListByReflect(result.getJSONObject("data"),
										"items", SearchResultEntity.class);
						// Page 1 replaces the rows and later pages append. mIndex is advanced only
						// on success, so a failed page is asked for again on the next pull.
						if (mIndex == 1) {
							list_data.clear();
						}
						mIndex++;
						list_data.addAll(list);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (tag.equals("shop")) {// 店铺搜索
					try {
						totalNum = result.getJSONObject("data").getLong(
								"totalNum");

						List<ShopSearchItem> l = SearchResultEntity
								.getListByReflect(result.getJSONObject("data"),
										"items", ShopSearchItem.class);
						if (mIndex == 1) {
							list_data.clear();
						}
						mIndex++;

						// Converts each shop item to a SearchResultEntity. Both image sizes use
						// the same picture URL, and price and sold count become strings, so the
						// adapters have one type to handle for both search kinds.
						for (int i = 0; i < l.size(); i++) {
							SearchResultEntity se = new SearchResultEntity();
							ShopSearchItem ssi = l.get(i);
							se.itemCode = ssi.itemid;
							se.mainImg200 = ssi.picurl;
							se.mainImg120 = ssi.picurl;
							se.price = ssi.price + "";
							se.soldNum = ssi.soldnum + "";
							se.title = ssi.title;
							list_data.add(se);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (tag.equals("RecommendItem")) {
					try {
						List<RecommendItem> recommendItems = SearchResultEntity
								.getListByReflect(result.getJSONObject("data"),
										"items", RecommendItem.class);
						// Recommendations always replace the whole list, and items with an empty
						// title are dropped.
						list_data.clear();
						for (RecommendItem item : recommendItems) {
							if(!TextUtils.isEmpty(item.title)) {
								list_data.add(item);
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				Log.d("RecommendItem", list_data.size() + " 获取数据");
				// Only the attached adapter is notified. The other one reads list_data afresh when
				// changeView attaches it.
				if (isGridModel) {
					mGridAdapter.notifyDataSetChanged();
				} else {
					mListAdapter.notifyDataSetChanged();
				}
				lv_list.onRefreshComplete();
				// mIndex is 2 only right after page 1 was loaded. Scrolling to the top then shows
				// the new search or sort from its first row.
				if (mIndex == 2) {
					if (list_data.size() > 0) {
						lv_list.getRefreshableView().setSelection(0);
					}
				}
				Log.d("RecommendItem",
						list_data.size() + "---" + totalNum + "---" + tag);
				// Example: with totalNum 40 and 40 rows loaded, pull-to-load is disabled. It is
				// also disabled when the server reports 0, and always after recommendations. A new
				// search, sort or keySearch turns it back on.
				if (list_data.size() == totalNum || totalNum == 0
						|| tag.equals("RecommendItem")) {
					lv_list.setMode(PullToRefreshBase.Mode.DISABLED);
				}
				if (list_data.size() > 0
						&& list_data.get(0) instanceof SearchResultEntity) {
					layoutNoResult.setVisibility(View.GONE);
					ll_tab.setVisibility(View.VISIBLE);
					lv_list.setVisibility(View.VISIBLE);
				} else if (list_data.size() == 0) {
					layoutNoResult.setVisibility(View.VISIBLE);
				} else {
					layoutNoResult.setVisibility(View.GONE);
					ll_tab.setVisibility(View.VISIBLE);
					lv_list.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * On failure, only the spinner is stopped. mIndex is unchanged, so pulling again retries the
	 * same page.
	 */
	@Override
	public void requestDidFailed(String tag, Throwable error, int errorNo,
			String strMsg) {
		super.requestDidFailed(tag, error, errorNo, strMsg);
		lv_list.onRefreshComplete();
	}

	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater = LayoutInflater
				.from(ShopSearchFragment.this.getActivity());

		@Override
		public int getCount() {
			return list_data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Holder is stored in the tag of each inflated row, so recycled rows skip findViewById.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = mInflater.inflate(
						R.layout.cell_search_result_list_item, null);
				holder.iv_easy_img = (ImageView) convertView
						.findViewById(R.id.iv_easy_img);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_shop_name = (TextView) convertView
						.findViewById(R.id.tv_shop_name);
				holder.tv_sell_num = (TextView) convertView
						.findViewById(R.id.tv_num);

				holder.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			if (list_data.get(position) instanceof SearchResultEntity) {
				final SearchResultEntity sre = (SearchResultEntity) list_data
						.get(position);
				mImageFetcher.loadImage(sre.mainImg120, holder.iv_easy_img,
						true);

				// In shop mode with results on screen, the price string is parsed as a float and
				// truncated to an int before formatting. For example, "12.9" becomes 12. In other
				// cases the raw string is shown.
				if (!TextUtils.isEmpty(mShopId)) {
					if(layoutNoResult.getVisibility() != View.VISIBLE){
						holder.tv_price.setText("￥"
								+ FormatConversionTool.jalvadexPriceFormat((int) Float
								.parseFloat(sre.price.toString())));
					} else {
						holder.tv_price.setText("￥" + sre.price);
					}
				} else {
					holder.tv_price.setText("￥" + sre.price);
				}

				// An unparsable count such as "" or "3.5" stays 0, and the count line is hidden,
				// as it is for 0 or below.
				int soldNum = 0;
				try {
					soldNum = Integer.parseInt(sre.soldNum);
				} catch (Exception e) {

				}
				if (soldNum <= 0) {
					holder.tv_sell_num.setVisibility(View.GONE);
				} else {
					holder.tv_sell_num.setVisibility(View.VISIBLE);
					holder.tv_sell_num.setText("销量" + sre.soldNum + "件");
				}
				holder.tv_name.setText(sre.title);
				holder.tv_shop_name.setText(sre.sellerNickName);
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pvClick = null;
						pvClick = new PVClick();
						pvClick.setPtag("20381.25.4");
						pvClick.setClickParams("shop=" + mShopId + "&sku="
								+ sre.itemCode);
						PVClickAgent.onEvent(pvClick);
						Intent intent = new Intent();
						intent.putExtra("itemCode", sre.itemCode);
						intent.setClass(getActivity(), ProductInfo12Activity.class);
						// Opening the product with request code 1 leads to onActivityResult, which
						// marks the next page view as a return.
						startActivityForResult(intent, 1);
					}
				});
			} else {
				final RecommendItem sre = (RecommendItem) list_data.get(position);
				mImageFetcher.loadImage(sre.uploadPicUrl1, holder.iv_easy_img,
						true);

				holder.tv_price.setText("￥"
						+ FormatConversionTool.jalvadexPriceFormat((int) Float
						.parseFloat(sre.price + "")));

				holder.tv_name.setText(sre.title);
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pvClick = null;
						pvClick = new PVClick();
						pvClick.setPtag("20381.25.4");
						pvClick.setClickParams("shop=" + mShopId + "&sku="
								+ sre.itemCode);
						PVClickAgent.onEvent(pvClick);
						Intent intent = new Intent();
						intent.putExtra("itemCode", sre.itemCode);
						intent.setClass(getActivity(), ProductInfo12Activity.class);
						startActivityForResult(intent, 1);
					}
				});
			}
			return convertView;
		}

		class Holder {
			ImageView iv_easy_img;
			TextView tv_name;
			TextView tv_shop_name;
			TextView tv_sell_num;
			TextView tv_price;
		}
	}

	class MyGridAdapter extends BaseAdapter {
		private LayoutInflater mInflater = LayoutInflater
				.from(ShopSearchFragment.this.getActivity());

		/**
		 * Each grid row holds two items, so the count is rounded up. Example: 5 items give 3 rows.
		 */
		@Override
		public int getCount() {
			return list_data.size() % 2 == 0 ? list_data.size() / 2 : list_data
					.size() / 2 + 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = mInflater.inflate(
						R.layout.cell_search_result_grid_item, null);

				holder.ll_content0 = (LinearLayout) convertView
						.findViewById(R.id.ll_content0);
				holder.iv_img0 = (ScaleImageView) convertView
						.findViewById(R.id.iv_img0);
				holder.tv_name0 = (TextView) convertView
						.findViewById(R.id.tv_name0);
				holder.tv_sell_num0 = (TextView) convertView
						.findViewById(R.id.tv_num0);
				holder.tv_price0 = (TextView) convertView
						.findViewById(R.id.tv_price0);

				holder.ll_content1 = (LinearLayout) convertView
						.findViewById(R.id.ll_content1);
				holder.iv_img1 = (ScaleImageView) convertView
						.findViewById(R.id.iv_img1);
				holder.tv_name1 = (TextView) convertView
						.findViewById(R.id.tv_name1);
				holder.tv_sell_num1 = (TextView) convertView
						.findViewById(R.id.tv_num1);
				holder.tv_price1 = (TextView) convertView
						.findViewById(R.id.tv_price1);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			if (list_data.get(position) instanceof SearchResultEntity) {
				// Row position p shows items 2p and 2p+1. With 5 items, row 2 shows item 4 in the
				// left cell, and the right cell is set INVISIBLE, so the left cell keeps its
				// width.
				if (position * 2 < list_data.size()) {
					final SearchResultEntity sre0 = (SearchResultEntity) list_data
							.get(position * 2);
					if (!TextUtils.isEmpty(mShopId)) {
						holder.tv_price0.setText("￥"
								+ FormatConversionTool.jalvadexPriceFormat((int) Float
								.parseFloat(sre0.price.toString())));
					} else {
						holder.tv_price0.setText("￥" + sre0.price);
					}

					int soldNum = 0;
					try {
						soldNum = Integer.parseInt(sre0.soldNum);
					} catch (Exception e) {

					}

					if (soldNum <= 0) {
						holder.tv_sell_num0.setVisibility(View.GONE);
					} else {
						holder.tv_sell_num0.setVisibility(View.VISIBLE);
						holder.tv_sell_num0.setText("销量" + sre0.soldNum + "件");
					}
					holder.tv_name0.setText(sre0.title);
					// The images get a fixed width of 140 and a height derived from the default
					// drawable at that width, so cells keep their size before the image loads.
					holder.iv_img0
							.setImageWidth(140);
					holder.iv_img0.setImageHeight(BitmapTool
							.calculateSampledHeight(getResources(),
									R.drawable.img_default,
									140));
					mImageFetcher.loadImage(sre0.mainImg200, holder.iv_img0,
							true);
					// The clicked entity is read back from the view tag rather than from the
					// captured variable. In a recycled row, the tag always holds the item bound
					// last.
					holder.ll_content0.setTag(sre0);
					holder.ll_content0.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							SearchResultEntity s = (SearchResultEntity) v.getTag();
							pvClick = null;
							pvClick = new PVClick();
							pvClick.setPtag("20381.25.4");
							pvClick.setClickParams("shop=" + mShopId + "&sku="
									+ s.itemCode);
							PVClickAgent.onEvent(pvClick);
							Intent intent = new Intent();
							intent.putExtra("itemCode", s.itemCode);
							intent.setClass(getActivity(), ProductInfo12Activity.class);
							startActivityForResult(intent, 1);
						}

					});
				}
				if (position * 2 + 1 < list_data.size()) {
					final SearchResultEntity sre1 = (SearchResultEntity) list_data
							.get(position * 2 + 1);
					if (!TextUtils.isEmpty(mShopId)) {
						holder.tv_price1.setText("￥"
								+ FormatConversionTool.jalvadexPriceFormat((int) Float
								.parseFloat(sre1.price.toString())));
					} else {
						holder.tv_price1.setText("￥" + sre1.price);
					}

					int soldNum = 0;
					try {
						soldNum = Integer.parseInt(sre1.soldNum);
					} catch (Exception e) {

					}
					if (soldNum <= 0) {
						holder.tv_sell_num1.setVisibility(View.GONE);
					} else {
						holder.tv_sell_num1.setVisibility(View.VISIBLE);
						holder.tv_sell_num1.setText("销量" + sre1.soldNum + "件");
					}
					holder.tv_name1.setText(sre1.title);
					holder.iv_img1
							.setImageWidth(140);
					holder.iv_img1.setImageHeight(BitmapTool
							.calculateSampledHeight(getResources(),
									R.drawable.img_default,
									140));
					mImageFetcher.loadImage(sre1.mainImg200, holder.iv_img1,
							true);
					// The right cell may have been made INVISIBLE by an earlier odd-length bind of
					// this recycled row, so it is made visible again here.
					holder.ll_content1.setVisibility(View.VISIBLE);
					holder.ll_content1.setTag(sre1);
					holder.ll_content1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							SearchResultEntity s = (SearchResultEntity) v.getTag();
							pvClick = null;
							pvClick = new PVClick();
							pvClick.setPtag("20381.25.4");
							pvClick.setClickParams("shop=" + mShopId + "&sku="
									+ s.itemCode);
							PVClickAgent.onEvent(pvClick);
							Intent intent = new Intent();
							intent.putExtra("itemCode", s.itemCode);
							intent.setClass(getActivity(), ProductInfo12Activity.class);
							startActivityForResult(intent, 1);
						}
					});
				} else {
					holder.ll_content1.setVisibility(View.INVISIBLE);
				}
			} else {
				// Recommendation cells have no sold-count handling and always format the price,
				// which is converted to a string and truncated to an int.
				if (position * 2 < list_data.size()) {
					final RecommendItem sre0 = (RecommendItem) list_data
							.get(position * 2);
                    holder.tv_price0.setText("￥"
                            + FormatConversionTool.jalvadexPriceFormat((int) Float
                            .parseFloat(sre0.price + "")));

					holder.tv_name0.setText(sre0.title);
					holder.iv_img0
							.setImageWidth(140);
					holder.iv_img0.setImageHeight(BitmapTool
							.calculateSampledHeight(getResources(),
									R.drawable.img_default,
									140));
					mImageFetcher.loadImage(sre0.uploadPicUrl1, holder.iv_img0,
							true);
					holder.ll_content0.setTag(sre0);
					holder.ll_content0.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							RecommendItem s = (RecommendItem) v.getTag();
							pvClick = null;
							pvClick = new PVClick();
							pvClick.setPtag("20381.25.4");
							pvClick.setClickParams("shop=" + mShopId + "&sku="
									+ s.itemCode);
							PVClickAgent.onEvent(pvClick);
							Intent intent = new Intent();
							intent.putExtra("itemCode", s.itemCode);
							intent.setClass(getActivity(), ProductInfo12Activity.class);
							startActivityForResult(intent, 1);
						}

					});
				}
				if (position * 2 + 1 < list_data.size()) {
					final RecommendItem sre1 = (RecommendItem) list_data
							.get(position * 2 + 1);
					holder.tv_price1.setText("￥"
							+ FormatConversionTool.jalvadexPriceFormat((int) Float
							.parseFloat(sre1.price + "")));
					holder.tv_name1.setText(sre1.title);
					holder.iv_img1
							.setImageWidth(140);
					holder.iv_img1.setImageHeight(BitmapTool
							.calculateSampledHeight(getResources(),
									R.drawable.img_default,
									140));
					mImageFetcher.loadImage(sre1.uploadPicUrl1, holder.iv_img1,
							true);
					holder.ll_content1.setVisibility(View.VISIBLE);
					holder.ll_content1.setTag(sre1);
					holder.ll_content1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							RecommendItem s = (RecommendItem) v.getTag();
							pvClick = null;
							pvClick = new PVClick();
							pvClick.setPtag("20381.25.4");
							pvClick.setClickParams("shop=" + mShopId + "&sku="
									+ s.itemCode);
							PVClickAgent.onEvent(pvClick);
							Intent intent = new Intent();
							intent.putExtra("itemCode", s.itemCode);
							intent.setClass(getActivity(), ProductInfo12Activity.class);
							startActivityForResult(intent, 1);
						}
					});
				} else {
					holder.ll_content1.setVisibility(View.INVISIBLE);
				}
			}
			return convertView;
		}

		class Holder {
			LinearLayout ll_content0;
			ScaleImageView iv_img0;
			TextView tv_name0;
			TextView tv_sell_num0;
			TextView tv_price0;

			LinearLayout ll_content1;
			ScaleImageView iv_img1;
			TextView tv_name1;
			TextView tv_sell_num1;
			TextView tv_price1;
		}
	}

	/**
	 * Attaches the adapter that matches isGridModel, so the list rebuilds from list_data in that
	 * layout. getIsGridModel must be called first for the layout to actually switch.
	 */
	public void changeView() {
		if (isGridModel) {
			lv_list.getRefreshableView().setAdapter(mGridAdapter);
		} else {
			lv_list.getRefreshableView().setAdapter(mListAdapter);
		}
	}

	/**
	 * Flips the layout mode before returning it, so each call toggles between grid and list. It
	 * only changes the flag, and changeView applies it.
	 */
	public boolean getIsGridModel() {
		isGridModel = !isGridModel;
		return isGridModel;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		launchType = "back";
	}
}
